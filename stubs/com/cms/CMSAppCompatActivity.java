/*
 * Stand-in for the CMS service's AppCompat activity base class (not rebuilt here). The project
 * calls no AppCompat member, so it is a plain activity with the same callbacks as CMSActivity.
 */
package com.cms;

public class CMSAppCompatActivity extends CMSActivity {
}
