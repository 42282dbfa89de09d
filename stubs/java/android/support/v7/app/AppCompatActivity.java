// Stand-in for appcompat-v7 AppCompatActivity (not on Maven Central): a plain FragmentActivity of support-v4 r7; only what the app uses.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
