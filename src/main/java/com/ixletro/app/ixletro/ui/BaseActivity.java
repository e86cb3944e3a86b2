package com.ixletro.app.ixletro.ui;

/**
 * The base named by SettingUI_Light2; it is the same as TpsBaseActivity.
 */
public class BaseActivity extends TpsBaseActivity {
}
