package androidx.viewpager.a;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

public class AdapterObserversTest {

    static class CountingObserver extends DataSetObserver {
        int changes;

        @Override
        public void onChanged() {
            changes++;
        }
    }

    @Test
    public void notifiesOnlyRegisteredObservers() {
        a_2 adapter = new a_2() {
            public void c(ViewGroup container, int position, Object object) {}
            public int f() { return 0; }
            public Object i(ViewGroup container, int position) { return null; }
            public boolean j(View view, Object object) { return false; }
        };
        CountingObserver kept = new CountingObserver();
        CountingObserver dropped = new CountingObserver();
        adapter.l(kept);
        adapter.l(dropped);
        adapter.s(dropped);

        adapter.k();

        assertEquals(1, kept.changes);
        assertEquals(0, dropped.changes);
    }
}
