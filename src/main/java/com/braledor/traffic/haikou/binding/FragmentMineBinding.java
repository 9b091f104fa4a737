/*
 * Binds the fragment_mine layout to a MainViewModel. It caches the layout's views, watches four
 * observables on the view model (user state, phone number, ticket count and point count), and
 * writes their values into text views. Clicks on five rows are routed back to the view model. A
 * change arrives through onFieldChange or setViewModel, and either one only sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits and
 * refreshes just the views whose bits are set, while the static inflate and bind methods build
 * instances only for a root view that carries the layout's tag.
 */
package com.braledor.traffic.haikou.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.ui.main.MainViewModel;

public class FragmentMineBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.status_bar, 10);
    sViewsWithIds.put(R.id.toolbar, 11);
    sViewsWithIds.put(R.id.image_head, 12);
    sViewsWithIds.put(R.id.point_suf, 13);
    sViewsWithIds.put(R.id.point_label, 14);
    sViewsWithIds.put(R.id.ticket_suf, 15);
    sViewsWithIds.put(R.id.ticket_label, 16);
  }
  @NonNull
  public final LinearLayout llAccount;
  @NonNull
  public final LinearLayout llCertification;
  @NonNull
  public final ImageView imageHead;
  @NonNull
  private final LinearLayout rootLayout;
  @NonNull
  public final LinearLayout llPayment;
  @NonNull
  public final TextView pointLabel;
  @NonNull
  public final TextView pointSuf;
  @NonNull
  public final LinearLayout llTicketInfo;
  @NonNull
  public final View statusBar;
  @NonNull
  public final TextView pointValue;
  @NonNull
  public final TextView ticketValue;
  @NonNull
  public final TextView userStateValue;
  @NonNull
  public final TextView phoneValue;
  @NonNull
  public final TextView ticketLabel;
  @NonNull
  public final TextView ticketSuf;
  @NonNull
  public final TextView toolbar;
  @NonNull
  public final LinearLayout llLogout;
  @Nullable
  private MainViewModel mViewModel;
  private ClickHandler mClickHandler;
  /**
   * One bit per source of change: 0x1 user state, 0x2 phone number, 0x4 ticket, 0x8 point, 0x10
   * the view model itself, 0x20 a full refresh. The -1 start value is replaced by invalidateAll in
   * the constructor, and every read or write of it happens under this object's lock.
   */
  private long mDirtyFlags = -1L;

  public FragmentMineBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // The 5 is the count of local observable slots, 0 to 4, that updateRegistration and
    // onFieldChange use below.
    super(bindingComponent, root, 5);
    // Walks the layout once and returns its 17 views by slot: tagged views fill slots 0 to 9, and
    // the ids in sViewsWithIds fill 10 to 16.
    final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
    this.llAccount = (LinearLayout) bindings[9];
    // Clearing the tag on each bound view drops the marker mapBindings used to find it; views
    // found only by id are left untouched.
    this.llAccount.setTag(null);
    this.llCertification = (LinearLayout) bindings[8];
    this.llCertification.setTag(null);
    this.imageHead = (ImageView) bindings[12];
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.llPayment = (LinearLayout) bindings[6];
    this.llPayment.setTag(null);
    this.pointLabel = (TextView) bindings[14];
    this.pointSuf = (TextView) bindings[13];
    this.llTicketInfo = (LinearLayout) bindings[7];
    this.llTicketInfo.setTag(null);
    this.statusBar = (View) bindings[10];
    this.pointValue = (TextView) bindings[3];
    this.pointValue.setTag(null);
    this.ticketValue = (TextView) bindings[4];
    this.ticketValue.setTag(null);
    this.userStateValue = (TextView) bindings[2];
    this.userStateValue.setTag(null);
    this.phoneValue = (TextView) bindings[1];
    this.phoneValue.setTag(null);
    this.ticketLabel = (TextView) bindings[16];
    this.ticketSuf = (TextView) bindings[15];
    this.toolbar = (TextView) bindings[11];
    this.llLogout = (LinearLayout) bindings[5];
    this.llLogout.setTag(null);
    // Storing this binding on the root lets the framework find it from the view later, and
    // invalidateAll then schedules the first full bind.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning rather than OR-ing is enough, because 0x20 falls inside every mask tested in
        // executeBindings, so each view is refreshed on the next pass.
        mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 1 is accepted; any other id leaves the binding unchanged and returns false
    // so the caller can tell it was not handled.
    if (1 == variableId) {
        setViewModel((MainViewModel) variable);
    }
    else {
        variableSet = false;
    }
        return variableSet;
  }

  public void setViewModel(@Nullable MainViewModel ViewModel) {
    // Slot 4 listens to the view model as a whole, so a whole-object change it reports marks 0x10
    // through onChangeViewModel, the same bit set here; registering again moves the listener off
    // the previous view model.
    updateRegistration(4, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x10L;
    }
    // Tells observers of this binding that variable 1 changed, then schedules executeBindings
    // instead of binding at once.
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  @Nullable
  public MainViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateRegistration: 0 user state, 1 phone number, 2
    // ticket, 3 point, 4 view model. Returning true makes the framework schedule a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeUserState((ObservableField<String>) object, fieldId);
      case 1 :
        return onChangePhoneNumber((ObservableField<String>) object, fieldId);
      case 2 :
        return onChangeTicket((ObservableInt) object, fieldId);
      case 3 :
        return onChangePoint((ObservableInt) object, fieldId);
      case 4 :
        return onChangeViewModel((MainViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeUserState(ObservableField<String> UserState, int fieldId) {
    // Only field id 0 counts as a change here and in the four handlers below; any other property
    // id the observable reports is ignored and returns false, so no rebind is requested.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePhoneNumber(ObservableField<String> PhoneNumber, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeTicket(ObservableInt Ticket, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePoint(ObservableInt Point, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModel(MainViewModel ViewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copying the flags and zeroing them under the lock means a change arriving while views are
    // written sets fresh bits and gets its own later pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String stringValueOfViewModelPoint = null;
    java.lang.String stringValueOfViewModelTicket = null;
    java.lang.String viewModelUserStateGet = null;
    java.lang.String viewModelPhoneNumberGet = null;
    MainViewModel viewModel = this.mViewModel;
    ClickHandler mClickHandlerSetViewModel = null;

    // Each mask joins a value's own bit with 0x10 and 0x20. For example, 0x31 is user state, view
    // model or full refresh, so replacing the view model rereads all four values.
    if ((dirtyFlags & 0x3fL) != 0) {

      if ((dirtyFlags & 0x31L) != 0) {
        // read viewModel.mUserState
        ObservableField<String> viewModelUserState = (viewModel != null) ? viewModel.mUserState : null;
        // Registering on every pass moves the listener to whatever observable the current view
        // model holds, or removes it when the view model or field is null.
        updateRegistration(0, viewModelUserState);
        if (viewModelUserState != null) {
          // read viewModel.mUserState.get()
          viewModelUserStateGet = viewModelUserState.get();
        }
      }
      if ((dirtyFlags & 0x32L) != 0) {
        // read viewModel.mPhoneNumber
        ObservableField<String> viewModelPhoneNumber = (viewModel != null) ? viewModel.mPhoneNumber : null;
        updateRegistration(1, viewModelPhoneNumber);
        if (viewModelPhoneNumber != null) {
          // read viewModel.mPhoneNumber.get()
          viewModelPhoneNumberGet = viewModelPhoneNumber.get();
        }
      }
      if ((dirtyFlags & 0x34L) != 0) {
        // read viewModel.mTicket
        ObservableInt viewModelTicket = (viewModel != null) ? viewModel.mTicket : null;
        updateRegistration(2, viewModelTicket);
        // read String.valueOf(viewModel.mTicket.get())
        stringValueOfViewModelTicket = String.valueOf((viewModelTicket != null) ? viewModelTicket.get() : 0);
      }
      // The ClickHandler is created once and reused, and it is only pointed at a non-null view
      // model. With a null view model, mClickHandlerSetViewModel stays null and the five rows lose
      // their listener.
      if ((dirtyFlags & 0x30L) != 0 && viewModel != null) {
        ClickHandler clickHandler;
        if (mClickHandler == null) {
          clickHandler = new ClickHandler();
          mClickHandler = clickHandler;
        } else {
          clickHandler = mClickHandler;
        }
        mClickHandlerSetViewModel = clickHandler.setViewModel(viewModel);
      }
      if ((dirtyFlags & 0x38L) != 0) {
        // read viewModel.mPoint
        ObservableInt viewModelPoint = (viewModel != null) ? viewModel.mPoint : null;
        updateRegistration(3, viewModelPoint);
        // read String.valueOf(viewModel.mPoint.get())
        stringValueOfViewModelPoint = String.valueOf((viewModelPoint != null) ? viewModelPoint.get() : 0);
      }
    }
    if ((dirtyFlags & 0x30L) != 0) {
      // All five rows share one listener, and the clicked view is passed on to the view model's
      // onViewClicked to tell them apart.
      this.llAccount.setOnClickListener(mClickHandlerSetViewModel);
      this.llCertification.setOnClickListener(mClickHandlerSetViewModel);
      this.llPayment.setOnClickListener(mClickHandlerSetViewModel);
      this.llTicketInfo.setOnClickListener(mClickHandlerSetViewModel);
      this.llLogout.setOnClickListener(mClickHandlerSetViewModel);
    }
    if ((dirtyFlags & 0x38L) != 0) {
      // Each view is written only when its mask matched above, so a local left null for a skipped
      // value is never written.
      TextViewBindingAdapter.setText(this.pointValue, stringValueOfViewModelPoint);
    }
    if ((dirtyFlags & 0x34L) != 0) {
      TextViewBindingAdapter.setText(this.ticketValue, stringValueOfViewModelTicket);
    }
    if ((dirtyFlags & 0x31L) != 0) {
      TextViewBindingAdapter.setText(this.userStateValue, viewModelUserStateGet);
    }
    if ((dirtyFlags & 0x32L) != 0) {
      TextViewBindingAdapter.setText(this.phoneValue, viewModelPhoneNumberGet);
    }
  }
  // Listener Stub Implementations
  public static class ClickHandler implements android.view.View.OnClickListener{
    private MainViewModel mViewModel;
    public ClickHandler setViewModel(MainViewModel value) {
      this.mViewModel = value;
      // Returning null for a null view model makes the caller install no listener, so through this
      // binding onClick is not reached without a view model.
      return value == null ? null : this;
    }

    @Override
    public void onClick(android.view.View view) {
      this.mViewModel.onViewClicked(view);
    }
}
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // Inflates through DataBindingUtil, which builds this binding for the layout's root; the
    // overloads without a component pass the default one.
    return (FragmentMineBinding)DataBindingUtil.inflate(inflater, com.braledor.traffic.haikou.R.layout.fragment_mine, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates without a parent and then binds the result, so the returned root is not attached to
    // any view group.
    return bind(inflater.inflate(com.braledor.traffic.haikou.R.layout.fragment_mine, null, false), bindingComponent);
  }
  @NonNull
  public static FragmentMineBinding bind(@NonNull View view) {
      return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static FragmentMineBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // The root's tag marks which layout it came from; a view from any other layout fails here with
    // a RuntimeException instead of failing on a cast later.
    if (!"layout/fragment_mine_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentMineBinding(bindingComponent, view);
  }
}
