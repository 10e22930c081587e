package com.calvitia.dkmx;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 基类Activity
 */
public class DkmxBaseActivity extends AppCompatActivity {
}
