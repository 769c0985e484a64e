/*
 * Checks that notifyDataSetChanged reaches only observers that are still registered. Two counting
 * observers are added and one is removed, so a single notification must leave the counts at 1 and
 * 0.
 */
package androidx.viewpager.a;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

public class AdapterObserversTest {

    /**
     * Counts onChanged calls, so a missed or repeated notification shows up as a wrong number.
     */
    static class CountingObserver extends DataSetObserver {
        int changes;

        @Override
        public void onChanged() {
            changes++;
        }
    }

    @Test
    public void notifiesOnlyRegisteredObservers() {
        // Empty bodies satisfy the abstract methods; only the observer path is exercised.
        PagerAdapter adapter = new PagerAdapter() {
            public void destroyItem(ViewGroup container, int position, Object object) {}
            public int getCount() { return 0; }
            public Object instantiateItem(ViewGroup container, int position) { return null; }
            public boolean isViewFromObject(View view, Object object) { return false; }
        };
        CountingObserver kept = new CountingObserver();
        CountingObserver dropped = new CountingObserver();
        adapter.registerDataSetObserver(kept);
        adapter.registerDataSetObserver(dropped);
        adapter.unregisterDataSetObserver(dropped);

        adapter.notifyDataSetChanged();

        assertEquals(1, kept.changes);
        assertEquals(0, dropped.changes);
    }
}
