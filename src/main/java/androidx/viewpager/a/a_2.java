package androidx.viewpager.a;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Observers registered through l are kept in a and notified by k. The single observer in b is
 * notified separately, before them.
 */
public abstract class a_2 {
  //region Constructors
  public a_2() {}
  //endregion

  //region Data
  private final DataSetObservable a = new DataSetObservable();

  private DataSetObserver b;
  //endregion

  //region Methods
  public abstract void c(ViewGroup container, int position, Object object);

  @Deprecated
  public void d(View container) {}

  /**
   * The ViewGroup overloads e, p and r only forward to the deprecated View versions, so subclasses
   * that override either form still get called.
   */
  public void e(ViewGroup container) {
    d(container);
  }

  public abstract int f();

  public int g(Object object) {
    return -1;
  }

  public float h(int position) {
    return 1.f;
  }

  public abstract Object i(ViewGroup container, int position);

  public abstract boolean j(View view, Object object);

  /**
   * b is read under the instance lock, but the observable's own notification runs outside it.
   */
  public void k() {
    synchronized (this) {
      if (this.b != null) this.b.onChanged();
    }
    a.notifyChanged();
  }

  public void l(DataSetObserver observer) {
    this.a.registerObserver(observer);
  }

  public void m(Parcelable state, ClassLoader loader) {}

  public Parcelable n() {
    return null;
  }

  @Deprecated
  public void o(View container, int position, Object object) {}

  public void p(ViewGroup container, int position, Object object) {
    o(container, position, object);
  }

  @Deprecated
  public void q(View container) {}

  public void r(ViewGroup container) {
    q(container);
  }

  public void s(DataSetObserver observer) {
    a.unregisterObserver(observer);
  }
  //endregion
}
