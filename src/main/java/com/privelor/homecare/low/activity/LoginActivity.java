package com.privelor.homecare.low.activity;

import android.app.Activity;

public class LoginActivity extends Activity {
}
