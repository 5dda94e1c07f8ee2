// Stand-in for the support library's AppCompatActivity under its shrunk name f: it hands on to the
// platform's Activity, action bar and toolbar.
package android.support.v7.a;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.Toolbar;

public class f extends Activity {

    /** Sets the toolbar as the action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar, under the support library's shrunk member names. */
    public Bar f() {
        return new Bar(getActionBar());
    }

    public static class Bar {
        private final ActionBar actionBar;

        Bar(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        public void a(boolean showHomeAsUp) {
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }

        public void b(boolean showHome) {
            actionBar.setDisplayShowHomeEnabled(showHome);
        }

        public void a(CharSequence title) {
            actionBar.setTitle(title);
        }

        public void b(CharSequence subtitle) {
            actionBar.setSubtitle(subtitle);
        }
    }
}
