/*
 * A dialog that lists name-value rule rows handed in as a serializable list. newInstance stores
 * the list in the arguments Bundle. onCreateView inflates and binds the views, then onViewCreated
 * reads the list back and fills the ListView through RuleDialogListAdapter. A missing or empty
 * list closes the dialog at once. The close button and onDestroyView end the view lifecycle.
 */
package cn.branonex.drivingtest.widget.dialog.rule;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.appointment.RuleDialogListAdapter;
import cn.branonex.drivingtest.model.NameValueObj;
import cn.branonex.drivingtest.widget.dialog.BaseDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppointmentRuleLocalDialog extends BaseDialog {

    /**
     * Key shared by newInstance when writing the list and onViewCreated when reading it; both must
     * use the same value.
     */
    public static final String ARGUMENT_LIST_KEY = "rule_dialog_argument_list";

    @Bind(R.id.widget_list_dialog_text)
    TextView textView;

    @Bind(R.id.widget_list_dialog_list)
    ListView listView;

    View rootView;

    /**
     * Set only from the arguments in onViewCreated; stays null when no usable list was passed.
     */
    List<NameValueObj> items;

    public AppointmentRuleLocalDialog() {}

    /**
     * ArrayList is required because putSerializable needs a Serializable, and the list's elements
     * must be serializable too for the Bundle to be saved.
     */
    public static BaseDialog newInstance(ArrayList<NameValueObj> list) {
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_LIST_KEY, list);

        BaseDialog dialog = new AppointmentRuleLocalDialog();
        dialog.setArguments(args);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A transparent window background lets the inflated layout's own shape and colours show
        // without the default dialog frame behind them.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView = inflater.inflate(R.layout.widget_list_dialog, container, false);
        // Binding fills textView and listView from rootView, so it must run before onViewCreated
        // touches listView.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getArguments()!= null) {
            Serializable serializable = getArguments().getSerializable(ARGUMENT_LIST_KEY);
            // The instanceof check also rejects null, and it guards the unchecked cast, whose
            // element type is not verified.
            if(serializable != null && serializable instanceof List) {
                items = (List<NameValueObj>) serializable;
            }
        }

        // Null and empty lists both dismiss immediately instead of showing an empty list.
        if(null == items || items.isEmpty()) {
            dismiss();
        } else {
            RuleDialogListAdapter adapter = new RuleDialogListAdapter(getActivity(), items);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the view is destroyed drops the bound view references, so no stale views
        // are kept if the dialog's view is created again.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.widget_list_dialog_ib_close)
    public void onClick() {
        dismiss();
    }
}
