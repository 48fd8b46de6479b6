package com.drarolia.applicants.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Declares no behaviour of its own; everything comes from FragmentActivity.
 */
public class StaffCompanyLocationActivity extends FragmentActivity {
}
