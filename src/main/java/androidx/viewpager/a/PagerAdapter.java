/*
 * Base class for a paging adapter. Subclasses supply the item count and create, match and destroy
 * page objects, while the base keeps the observers and the no-op update hooks. An owner brackets
 * its work with startUpdate and finishUpdate. The ViewGroup hooks reach the View ones, so either
 * form can be overridden. Change notices flow one way, from notifyDataSetChanged out to observers,
 * and nothing here calls the abstract methods itself.
 */
package androidx.viewpager.a;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Observers registered through registerDataSetObserver are kept in observable and notified by
 * notifyDataSetChanged. The single observer in viewPagerObserver is notified separately, before
 * them.
 */
public abstract class PagerAdapter {
  //region Constructors
  public PagerAdapter() {}
  //endregion

  //region Data
  private final DataSetObservable observable = new DataSetObservable();

  private DataSetObserver viewPagerObserver;
  //endregion

  //region Methods
  public abstract void destroyItem(ViewGroup container, int position, Object object);

  @Deprecated
  public void finishUpdate(View container) {}

  /**
   * The ViewGroup overloads of finishUpdate, setPrimaryItem and startUpdate only forward to the
   * deprecated View versions, so subclasses that override either form still get called.
   */
  public void finishUpdate(ViewGroup container) {
    finishUpdate((View) container);
  }

  public abstract int getCount();

  public int getItemPosition(Object object) {
    // This default gives the same answer for every object, null included, without inspecting it. A
    // subclass overrides it to give a per-object result.
    return -1;
  }

  public float getPageWidth(int position) {
    // Every page defaults to 1.f, whatever the position or getCount.
    return 1.f;
  }

  public abstract Object instantiateItem(ViewGroup container, int position);

  public abstract boolean isViewFromObject(View view, Object object);

  /**
   * viewPagerObserver is read under the instance lock, but the observable's own notification runs
   * outside it.
   */
  public void notifyDataSetChanged() {
    synchronized (this) {
      if (this.viewPagerObserver != null) this.viewPagerObserver.onChanged();
    }
    observable.notifyChanged();
  }

  public void registerDataSetObserver(DataSetObserver observer) {
    // DataSetObservable throws on a null observer or on one that is already registered, so each
    // observer can be added only once.
    this.observable.registerObserver(observer);
  }

  public void restoreState(Parcelable state, ClassLoader loader) {}

  public Parcelable saveState() {
    // With this default the saved state is null, and restoreState ignores whatever it is given, so
    // the two are overridden together.
    return null;
  }

  @Deprecated
  public void setPrimaryItem(View container, int position, Object object) {}

  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    setPrimaryItem((View) container, position, object);
  }

  @Deprecated
  public void startUpdate(View container) {}

  public void startUpdate(ViewGroup container) {
    startUpdate((View) container);
  }

  public void unregisterDataSetObserver(DataSetObserver observer) {
    observable.unregisterObserver(observer);
  }
  //endregion
}
