/*
 * Binds the fragment_main layout to a MainViewModel: it looks up the views once, then keeps their
 * text, color, visibility and click listeners in step with the model's observable fields. Each
 * observed field owns one bit in mDirtyFlags: 1, 2, 4 … 512 for the ten fields, 1024 for the model
 * itself and 2048 for a full refresh. A change callback or setter only sets a bit and asks for a
 * rebind. executeBindings later takes and clears the bits, recomputes just the values whose bits
 * are set, and writes them to the views. ClickListenerImpl hands clicks on six views to the
 * current model.
 */
package com.braledor.traffic.haikou.binding;

import android.content.res.Resources;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.ui.main.MainViewModel;

import xuqk.github.zlibrary.basekit.util.StringUtil;

/**
 * Ties each view of fragment_main to its MainViewModel value through a dirty-bit mask and a
 * deferred rebind.
 */
public class FragmentMainBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that have no binding expression (bg, tool_recyclerview, hoping,
     * msg_icon, time_block, web_view) to their slots 18 to 23 in the array from mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView bgImage;
    @NonNull
    public final TextView detailButton1;
    @NonNull
    public final TextView detailButton2;
    @NonNull
    public final TextView detailButton3;
    @NonNull
    public final TextView detailButton4;
    @NonNull
    public final TextView hopingText;
    @NonNull
    public final ConstraintLayout infoLayout;
    @NonNull
    public final ImageView iconButton;
    @NonNull
    public final LinearLayout layoutLine0;
    @NonNull
    public final LinearLayout layoutLine1;
    @NonNull
    public final ImageView msgIcon;
    @NonNull
    private final TextView payStatus0Text;
    @NonNull
    private final TextView payStatus1Text;
    @NonNull
    private final CoordinatorLayout rootLayout;
    @NonNull
    public final LinearLayout timeBlock;
    @NonNull
    public final LinearLayout toolRecyclerView;
    @NonNull
    private final TextView transAmount0Text;
    @NonNull
    private final TextView transAmount1Text;
    @NonNull
    private final TextView transLine0Text;
    @NonNull
    private final TextView transLine1Text;
    @NonNull
    private final TextView transLineDivider;
    @NonNull
    private final TextView transTime0Text;
    @NonNull
    private final TextView transTime1Text;
    @NonNull
    public final WebView webView;
    /**
     * Created on the first bind that has a model, then reused; its target model is swapped on each
     * rebind.
     */
    private ClickListenerImpl clickListener;
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to the 2048
     * full-refresh bit. Read and written only under the instance lock.
     */
    private long mDirtyFlags = -1;
    /**
     * Stays null until setViewModel is called; executeBindings treats null as every field being
     * absent.
     */
    @Nullable
    private MainViewModel viewModel;

    /**
     * Locates the 24 views in one pass over the layout, then requests a full first bind. The 11
     * passed to super is the number of observable slots, ids 0 to 10, that onFieldChange handles.
     */
    public FragmentMainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 11);
        // Views with a binding expression are found by their layout tag; the rest come from
        // sViewsWithIds. Both fill slots of one array of length 24.
        Object[] bindings = mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds);
        this.bgImage = (ImageView) bindings[18];
        this.detailButton1 = (TextView) bindings[4];
        // Each tag-located view has its tag reset to null after lookup; views 18 to 23 are taken
        // as they are.
        this.detailButton1.setTag(null);
        this.detailButton2 = (TextView) bindings[3];
        this.detailButton2.setTag(null);
        this.detailButton3 = (TextView) bindings[5];
        this.detailButton3.setTag(null);
        this.detailButton4 = (TextView) bindings[1];
        this.detailButton4.setTag(null);
        this.hopingText = (TextView) bindings[20];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.transLine0Text = (TextView) bindings[10];
        this.transLine0Text.setTag(null);
        this.transAmount0Text = (TextView) bindings[11];
        this.transAmount0Text.setTag(null);
        this.payStatus0Text = (TextView) bindings[12];
        this.payStatus0Text.setTag(null);
        this.transLine1Text = (TextView) bindings[14];
        this.transLine1Text.setTag(null);
        this.transAmount1Text = (TextView) bindings[15];
        this.transAmount1Text.setTag(null);
        this.payStatus1Text = (TextView) bindings[16];
        this.payStatus1Text.setTag(null);
        this.transLineDivider = (TextView) bindings[17];
        this.transLineDivider.setTag(null);
        this.transTime0Text = (TextView) bindings[7];
        this.transTime0Text.setTag(null);
        this.transTime1Text = (TextView) bindings[8];
        this.transTime1Text.setTag(null);
        this.layoutLine0 = (LinearLayout) bindings[9];
        this.layoutLine0.setTag(null);
        this.layoutLine1 = (LinearLayout) bindings[13];
        this.layoutLine1.setTag(null);
        this.infoLayout = (ConstraintLayout) bindings[6];
        this.infoLayout.setTag(null);
        this.msgIcon = (ImageView) bindings[21];
        this.iconButton = (ImageView) bindings[2];
        this.iconButton.setTag(null);
        this.timeBlock = (LinearLayout) bindings[22];
        this.toolRecyclerView = (LinearLayout) bindings[19];
        this.webView = (WebView) bindings[23];
        // Marks the root so the binding can later be found from the root view.
        setRootTag(root);
        // With no model yet, the first pass sets all texts to null and all hidden parts to their
        // false-case state.
        invalidateAll();
    }

    /**
     * Replacing the flags rather than OR-ing them is enough: bit 2048 is in every section's mask,
     * so the next pass recomputes everything.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2048L;
        }
        requestRebind();
    }

    /**
     * Any set bit, including bits left by field changes not yet applied, counts as pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Only variable id 1 is known, and it goes to setViewModel; any other id returns false, and
     * the caller takes that to mean the variable is not in this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            case 1:
                setViewModel((MainViewModel) variable);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Must run on a binding built by the constructor. updateRegistration(10, …) moves the
     * model-level listener to the new model, so later whole-object changes of the new model reach
     * onChangeViewModel through slot 10. Bit 1024 then forces each section to read its field
     * again.
     */
    public void setViewModel(@Nullable MainViewModel ViewModel) {
        updateRegistration(10, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1024;
        }
        // Tells this binding's own listeners that its variable 1 changed, before the rebind is
        // scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public MainViewModel getViewModel() {
        return this.viewModel;
    }

    /**
     * localFieldId is the slot given to updateRegistration, so each case here must match the slot
     * used in executeBindings; the casts assume those slots hold these observable types.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelIsTransType1((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelTransTime0((ObservableField) object, fieldId);
            case 2:
                return onChangeViewModelIsTransType0((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeViewModelTransStatus0((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeViewModelTransTime1((ObservableField) object, fieldId);
            case 5:
                return onChangeViewModelTransLine0((ObservableField) object, fieldId);
            case 6:
                return onChangeViewModelTransStatus1((ObservableBoolean) object, fieldId);
            case 7:
                return onChangeViewModelTransAmount0((ObservableField) object, fieldId);
            case 8:
                return onChangeViewModelTransLine1((ObservableField) object, fieldId);
            case 9:
                return onChangeViewModelTransAmount1((ObservableField) object, fieldId);
            case 10:
                return onChangeViewModel((MainViewModel) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only fieldId 0 sets the field's bit and returns true. Any other property id is ignored, and
     * false tells the caller no rebind is needed. The ten helpers below follow the same pattern
     * with their own bit.
     */
    private boolean onChangeViewModelIsTransType1(ObservableBoolean ViewModelIsTransType1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTransTime0(ObservableField<String> ViewModelTransTime0, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelIsTransType0(ObservableBoolean ViewModelIsTransType0, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTransStatus0(ObservableBoolean ViewModelTransStatus0, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTransTime1(ObservableField<String> ViewModelTransTime1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTransLine0(ObservableField<String> ViewModelTransLine0, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTransStatus1(ObservableBoolean ViewModelTransStatus1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTransAmount0(ObservableField<String> ViewModelTransAmount0, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTransLine1(ObservableField<String> ViewModelTransLine1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 256;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTransAmount1(ObservableField<String> ViewModelTransAmount1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 512;
            }
            return true;
        }
        return false;
    }

    /**
     * Whole-object changes of the model set the same 1024 bit as setViewModel, so every section
     * rereads its field.
     */
    private boolean onChangeViewModel(MainViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1024;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs the deferred rebind: reads each dirty field from the model, derives text, color and
     * visibility, then writes to the views only where the matching mask has a bit set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared under the lock. A change that arrives during the pass
        // sets new bits for the next pass and is not lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Taken once into a local so that every section reads the same model for the whole pass.
        MainViewModel viewModel = this.viewModel;
        String transAmount1 = null;
        boolean transLine0Empty;
        String transLine0;
        int payStatus0Color;
        int layoutLine0Visibility;
        String transAmount0;
        ClickListenerImpl clickListenerValue;
        String payStatus0;
        int payStatus0Visibility;
        int layoutLine1Visibility;
        String payStatus1;
        int payStatus1Color;
        String transTime0;
        String transTime1;
        int payStatus1Visibility;
        boolean transLine1Empty;
        String transLine1;
        ObservableField<String> viewModelTransLine1;
        // 0xfff covers the twelve input bits. If none is set, the else branch at the end fills all
        // derived values with placeholders that the guarded writes below never use.
        if ((dirtyFlags & 0xfffL) != 0) {
            // Each mask is that field's own bit plus 0xc00 (model changed or full refresh); here
            // 0x001 | 0xc00. So a new model updates every view, and one field change touches only
            // its own views.
            long isTransType1Flags = dirtyFlags & 0xc01L;
            if (isTransType1Flags != 0) {
                ObservableBoolean viewModelIsTransType1;
                if (viewModel != null) {
                    viewModelIsTransType1 = viewModel.isTransType1;
                } else {
                    viewModelIsTransType1 = null;
                }
                // Called on every pass that reaches this section, so the listener follows the
                // current model's field and is dropped when the field is null.
                updateRegistration(0, viewModelIsTransType1);
                boolean transType1 = viewModelIsTransType1 != null ? viewModelIsTransType1.get() : false;
                if (isTransType1Flags != 0) {
                    dirtyFlags |= transType1 ? 0x200000L : 0x100000L;
                }
                // A missing field counts as false, so the status is hidden.
                payStatus1Visibility = transType1 ? View.VISIBLE : View.GONE;
            } else {
                // A placeholder only; the payStatus1Text visibility write uses the same 0xc01
                // mask, so it never applies this value.
                payStatus1Visibility = 0;
            }
            // 0xc02 is transTime0's bit 2 plus 0xc00; a null model or null field leaves the time
            // text null.
            if ((dirtyFlags & 0xc02L) != 0) {
                ObservableField<String> viewModelTransTime0;
                if (viewModel != null) {
                    viewModelTransTime0 = viewModel.mTransTime0;
                } else {
                    viewModelTransTime0 = null;
                }
                updateRegistration(1, viewModelTransTime0);
                transTime0 = viewModelTransTime0 != null ? viewModelTransTime0.get() : null;
            } else {
                transTime0 = null;
            }
            long isTransType0Flags = dirtyFlags & 0xc04L;
            if (isTransType0Flags != 0) {
                ObservableBoolean viewModelIsTransType0;
                if (viewModel != null) {
                    viewModelIsTransType0 = viewModel.isTransType0;
                } else {
                    viewModelIsTransType0 = null;
                }
                updateRegistration(2, viewModelIsTransType0);
                boolean transType0 = viewModelIsTransType0 != null ? viewModelIsTransType0.get() : false;
                if (isTransType0Flags != 0) {
                    dirtyFlags |= transType0 ? 0x80000000L : 0x40000000L;
                }
                // Type 0 controls only the visibility of payStatus0Text; its text and color come
                // from transStatus0 below.
                payStatus0Visibility = transType0 ? View.VISIBLE : View.GONE;
            } else {
                payStatus0Visibility = 0;
            }
            long transStatus0Flags = dirtyFlags & 0xc08L;
            if (transStatus0Flags != 0) {
                ObservableBoolean viewModelTransStatus0;
                if (viewModel != null) {
                    viewModelTransStatus0 = viewModel.mTransStatus0;
                } else {
                    viewModelTransStatus0 = null;
                }
                updateRegistration(3, viewModelTransStatus0);
                // A missing status counts as unpaid, so the unpaid string and the color_F35F60
                // color apply.
                boolean transStatus0Paid = viewModelTransStatus0 != null ? viewModelTransStatus0.get() : false;
                if (transStatus0Flags != 0) {
                    if (transStatus0Paid) {
                        dirtyFlags = dirtyFlags | 0x20000L | 0x8000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x10000L | 0x4000000L;
                    }
                }
                // Paid picks R.string.payed and color_232323; unpaid picks R.string.unpay and
                // color_F35F60. Both come from the view's own Resources.
                payStatus0 = transStatus0Paid ? this.payStatus0Text.getResources().getString(R.string.payed) : this.payStatus0Text.getResources().getString(R.string.unpay);
                payStatus0Color = transStatus0Paid ? getColorFromResource(this.payStatus0Text, R.color.color_232323) : getColorFromResource(this.payStatus0Text, R.color.color_F35F60);
            } else {
                payStatus0Color = 0;
                payStatus0 = null;
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                ObservableField<String> viewModelTransTime1;
                if (viewModel != null) {
                    viewModelTransTime1 = viewModel.mTransTime1;
                } else {
                    viewModelTransTime1 = null;
                }
                updateRegistration(4, viewModelTransTime1);
                transTime1 = viewModelTransTime1 != null ? viewModelTransTime1.get() : null;
            } else {
                transTime1 = null;
            }
            if ((dirtyFlags & 0xd20L) != 0) {
                ObservableField<String> viewModelTransLine0;
                if (viewModel != null) {
                    viewModelTransLine0 = viewModel.mTransLine0;
                } else {
                    viewModelTransLine0 = null;
                }
                updateRegistration(5, viewModelTransLine0);
                transLine0 = viewModelTransLine0 != null ? viewModelTransLine0.get() : null;
                // Null and empty both count as empty here, as decided by StringUtil.isEmpty.
                transLine0Empty = StringUtil.isEmpty(transLine0);
                if ((dirtyFlags & 0xc20L) != 0) {
                    dirtyFlags |= transLine0Empty ? 0x800000L : 0x400000L;
                }
                if ((dirtyFlags & 0xd20L) != 0) {
                    if (transLine0Empty) {
                        dirtyFlags |= 0x20000000L;
                    } else {
                        dirtyFlags |= 0x10000000L;
                    }
                }
                // An empty line 0 becomes INVISIBLE, not GONE, so its row keeps its space in the
                // layout.
                if ((dirtyFlags & 0xc20L) != 0 && transLine0Empty) {
                    layoutLine0Visibility = View.INVISIBLE;
                } else {
                    layoutLine0Visibility = 0;
                }
            } else {
                transLine0 = null;
                transLine0Empty = false;
                layoutLine0Visibility = 0;
            }
            // 0xc00 alone: the listener changes only when the model is replaced or fully
            // refreshed. With a null model the value stays null, which clears the listeners below.
            if ((dirtyFlags & 0xc00L) != 0 && viewModel != null) {
                ClickListenerImpl listener;
                if (this.clickListener == null) {
                    listener = new ClickListenerImpl();
                    this.clickListener = listener;
                } else {
                    listener = this.clickListener;
                }
                // setValue returns the shared instance, or null if the model is null.
                clickListenerValue = listener.setValue(viewModel);
            } else {
                clickListenerValue = null;
            }
            long transStatus1Flags = dirtyFlags & 0xc40L;
            if (transStatus1Flags != 0) {
                ObservableBoolean viewModelTransStatus1;
                if (viewModel != null) {
                    viewModelTransStatus1 = viewModel.mTransStatus1;
                } else {
                    viewModelTransStatus1 = null;
                }
                updateRegistration(6, viewModelTransStatus1);
                // Same paid/unpaid rule as status 0, applied to payStatus1Text.
                boolean transStatus1Paid = viewModelTransStatus1 != null ? viewModelTransStatus1.get() : false;
                if (transStatus1Flags != 0) {
                    if (transStatus1Paid) {
                        dirtyFlags = dirtyFlags | 0x80000L | 0x2000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x40000L | 0x1000000L;
                    }
                }
                if (transStatus1Paid) {
                    payStatus1Color = getColorFromResource(this.payStatus1Text, R.color.color_232323);
                } else {
                    payStatus1Color = getColorFromResource(this.payStatus1Text, R.color.color_F35F60);
                }
                Resources resources;
                int stringId;
                if (transStatus1Paid) {
                    resources = this.payStatus1Text.getResources();
                    stringId = R.string.payed;
                } else {
                    resources = this.payStatus1Text.getResources();
                    stringId = R.string.unpay;
                }
                payStatus1 = resources.getString(stringId);
            } else {
                payStatus1Color = 0;
                payStatus1 = null;
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                ObservableField<String> viewModelTransAmount0;
                if (viewModel != null) {
                    viewModelTransAmount0 = viewModel.mTransAmount0;
                } else {
                    viewModelTransAmount0 = null;
                }
                updateRegistration(7, viewModelTransAmount0);
                transAmount0 = viewModelTransAmount0 != null ? viewModelTransAmount0.get() : null;
            } else {
                transAmount0 = null;
            }
            long transLine1Flags = dirtyFlags & 0xd00L;
            if (transLine1Flags != 0) {
                if (viewModel != null) {
                    viewModelTransLine1 = viewModel.mTransLine1;
                } else {
                    viewModelTransLine1 = null;
                }
                updateRegistration(8, viewModelTransLine1);
                transLine1 = viewModelTransLine1 != null ? viewModelTransLine1.get() : null;
                transLine1Empty = StringUtil.isEmpty(transLine1);
                if (transLine1Flags != 0) {
                    if (transLine1Empty) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                layoutLine1Visibility = transLine1Empty ? View.INVISIBLE : View.VISIBLE;
            } else {
                layoutLine1Visibility = 0;
                transLine1Empty = false;
                transLine1 = null;
                viewModelTransLine1 = null;
            }
            // 0xe00 is bit 0x200 plus 0xc00. A null model or null field leaves transAmount1 at its
            // initial null, which clears the text.
            if ((dirtyFlags & 0xe00L) != 0) {
                ObservableField<String> viewModelTransAmount1;
                if (viewModel != null) {
                    viewModelTransAmount1 = viewModel.mTransAmount1;
                } else {
                    viewModelTransAmount1 = null;
                }
                updateRegistration(9, viewModelTransAmount1);
                // Unlike the other sections, there is no else branch; the null set at declaration
                // covers it.
                if (viewModelTransAmount1 != null) {
                    transAmount1 = viewModelTransAmount1.get();
                }
            }
        } else {
            // Placeholders only: each write below is guarded by a mask that is zero whenever this
            // branch runs.
            viewModelTransLine1 = null;
            transLine0Empty = false;
            transLine1Empty = false;
            transLine0 = null;
            transLine1 = null;
            payStatus0Color = 0;
            layoutLine0Visibility = 0;
            transAmount0 = null;
            clickListenerValue = null;
            payStatus0 = null;
            payStatus0Visibility = 0;
            layoutLine1Visibility = 0;
            payStatus1 = null;
            payStatus1Color = 0;
            payStatus1Visibility = 0;
            transTime0 = null;
            transTime1 = null;
        }
        // line 1 is read here as well when line 0 is empty, for the divider below
        if ((dirtyFlags & 0x20000000L) != 0) {
            if (viewModel != null) {
                viewModelTransLine1 = viewModel.mTransLine1;
            }
            // Keeps slot 8 registered on the current line-1 field, even on passes where the line-1
            // section itself did not run.
            updateRegistration(8, viewModelTransLine1);
            transLine1 = viewModelTransLine1 != null ? viewModelTransLine1.get() : transLine1;
            transLine1Empty = StringUtil.isEmpty(transLine1);
            if ((dirtyFlags & 0xd00L) != 0) {
                dirtyFlags |= transLine1Empty ? 0x8000L : 0x4000L;
            }
        }
        // Uses the same 0xd20 mask as the line-0 read, so both emptiness values are up to date
        // whenever the divider is recomputed.
        long dividerFlags = dirtyFlags & 0xd20L;
        int dividerVisibility;
        if (dividerFlags != 0) {
            // visible only when both lines are empty
            if (!transLine0Empty) {
                transLine1Empty = false;
            }
            if (dividerFlags != 0) {
                dirtyFlags |= transLine1Empty ? 0x2000L : 0x1000L;
            }
            dividerVisibility = transLine1Empty ? View.VISIBLE : View.GONE;
        } else {
            dividerVisibility = 0;
        }
        // All six clickable views share one listener, so a new model moves them together, and a
        // null model clears them together.
        if ((dirtyFlags & 0xc00L) != 0) {
            this.detailButton1.setOnClickListener(clickListenerValue);
            this.detailButton2.setOnClickListener(clickListenerValue);
            this.detailButton3.setOnClickListener(clickListenerValue);
            this.detailButton4.setOnClickListener(clickListenerValue);
            this.infoLayout.setOnClickListener(clickListenerValue);
            this.iconButton.setOnClickListener(clickListenerValue);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            TextViewBindingAdapter.setText(this.transLine0Text, transLine0);
            this.layoutLine0.setVisibility(layoutLine0Visibility);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            TextViewBindingAdapter.setText(this.transAmount0Text, transAmount0);
        }
        // Text and color of status 0 are written together; its visibility follows type 0 under its
        // own mask, 0xc04.
        if ((dirtyFlags & 0xc08L) != 0) {
            TextViewBindingAdapter.setText(this.payStatus0Text, payStatus0);
            this.payStatus0Text.setTextColor(payStatus0Color);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            this.payStatus0Text.setVisibility(payStatus0Visibility);
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            TextViewBindingAdapter.setText(this.transLine1Text, transLine1);
            this.layoutLine1.setVisibility(layoutLine1Visibility);
        }
        // With 0xe00 set, a null transAmount1 clears the text.
        if ((dirtyFlags & 0xe00L) != 0) {
            TextViewBindingAdapter.setText(this.transAmount1Text, transAmount1);
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            TextViewBindingAdapter.setText(this.payStatus1Text, payStatus1);
            this.payStatus1Text.setTextColor(payStatus1Color);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            this.payStatus1Text.setVisibility(payStatus1Visibility);
        }
        // Written under 0xd20: a change to either line, or to the model, can flip the divider.
        if ((dirtyFlags & 0xd20L) != 0) {
            this.transLineDivider.setVisibility(dividerVisibility);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            TextViewBindingAdapter.setText(this.transTime0Text, transTime0);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            TextViewBindingAdapter.setText(this.transTime1Text, transTime1);
        }
    }

    /**
     * Inflates under the given parent with the default binding component. The cast holds only if
     * DataBindingUtil returns this binding class for fragment_main.
     */
    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentMainBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_main, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent and without attaching, then binds the result through bind.
     */
    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The view is built with no parent, so layout params that depend on a parent are not
        // applied.
        return bind(inflater.inflate(R.layout.fragment_main, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Accepts only a root whose tag is "layout/fragment_main_0"; any other view, including one
     * with no tag, fails with a RuntimeException that shows the tag found.
     */
    @NonNull
    public static FragmentMainBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/fragment_main_0".equals(view.getTag())) {
            return new FragmentMainBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bg, 18);
        sViewsWithIds.put(R.id.tool_recyclerview, 19);
        sViewsWithIds.put(R.id.hoping, 20);
        sViewsWithIds.put(R.id.msg_icon, 21);
        sViewsWithIds.put(R.id.time_block, 22);
        sViewsWithIds.put(R.id.web_view, 23);
    }

    /**
     * Reused across rebinds. Its target model is swapped in place, and no new listener is
     * allocated.
     */
    public static class ClickListenerImpl implements View.OnClickListener {
        private MainViewModel value;

        /**
         * Returning null for a null model lets the caller pass the result straight to
         * setOnClickListener and so remove the listener.
         */
        public ClickListenerImpl setValue(MainViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * Passes the clicked view to the current model's onViewClicked. It is reached only while a
         * listener is set, and a listener is set only while the model is non-null.
         */
        @Override
        public void onClick(View view) {
            value.onViewClicked(view);
        }
    }
}
