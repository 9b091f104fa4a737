/*
 * Maps a root view to its generated binding by the string tag on that root. Each known tag selects
 * one binding class, whose static bind wraps the root with the given component. An unknown tag, a
 * non-string tag or no tag gives null, so callers must treat null as "not a binding layout".
 */
package android.databinding;

import android.view.View;

import com.braledor.traffic.haikou.binding.ActivityAboutBinding;
import com.braledor.traffic.haikou.binding.ActivityAgreementBinding;
import com.braledor.traffic.haikou.binding.ActivityHelpContactBinding;
import com.braledor.traffic.haikou.binding.ActivityLoginBinding;
import com.braledor.traffic.haikou.binding.ActivityQrBinding;
import com.braledor.traffic.haikou.binding.ActivitySettingBinding;
import com.braledor.traffic.haikou.binding.FragmentMainBinding;
import com.braledor.traffic.haikou.binding.FragmentMineBinding;
import com.braledor.traffic.haikou.binding.MainActivityBinding;
import com.braledor.traffic.haikou.binding.MsgActivityBinding;
import com.braledor.traffic.haikou.binding.PayManagerActivityBinding;
import com.braledor.traffic.haikou.binding.TransDetailBinding;
import com.braledor.traffic.haikou.binding.TransListBinding;
import com.braledor.traffic.haikou.binding.WebViewBinding;

/**
 * The binding compiler's layout-to-binding table for this app: a binding layout's root carries the
 * tag "layout/&lt;layout name&gt;_0", which names the binding class made for it.
 */
class DataBinderMapper {

    /** The binding for root, or null when root is not the root of a binding layout. */
    static ViewDataBinding getDataBinder(DataBindingComponent component, View root) {
        Object tag = root.getTag();
        // getTag returns null on an untagged root, and instanceof is false for null, so this one
        // check covers both an untagged root and a tag of another type.
        if (!(tag instanceof String)) {
            return null;
        }
        // A String switch compares with equals, so the tag must match exactly, including the
        // trailing "_0". A tag that differs in case or suffix falls through to default.
        switch ((String) tag) {
            case "layout/activity_about_0":
                return ActivityAboutBinding.bind(root, component);
            case "layout/activity_agreement_0":
                return ActivityAgreementBinding.bind(root, component);
            case "layout/activity_help_contact_0":
                return ActivityHelpContactBinding.bind(root, component);
            case "layout/activity_login_0":
                return ActivityLoginBinding.bind(root, component);
            case "layout/activity_qr_0":
                return ActivityQrBinding.bind(root, component);
            case "layout/activity_setting_0":
                return ActivitySettingBinding.bind(root, component);
            case "layout/fragment_main_0":
                return FragmentMainBinding.bind(root, component);
            case "layout/fragment_mine_0":
                return FragmentMineBinding.bind(root, component);
            // Class names do not always follow layout names. This tag and the four after it map to
            // MainActivityBinding, MsgActivityBinding, PayManagerActivityBinding,
            // TransDetailBinding and TransListBinding. A new layout therefore needs its tag paired
            // with its class here.
            case "layout/activity_main_0":
                return MainActivityBinding.bind(root, component);
            case "layout/activity_msg_0":
                return MsgActivityBinding.bind(root, component);
            case "layout/activity_pay_manager_0":
                return PayManagerActivityBinding.bind(root, component);
            case "layout/activity_trans_detail_0":
                return TransDetailBinding.bind(root, component);
            case "layout/activity_trans_list_0":
                return TransListBinding.bind(root, component);
            case "layout/activity_webview_0":
                return WebViewBinding.bind(root, component);
            default:
                return null;
        }
    }
}
