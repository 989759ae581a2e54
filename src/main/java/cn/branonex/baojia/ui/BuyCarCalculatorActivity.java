/*
 * Lets the user pick a car series and enter a price, then opens the expense calculator with those
 * values. The activity registers with EventBus only when the select-car view is tapped. The first
 * CarSelectedEvent it receives unregisters it, stores the series id, shows the car name and may
 * prefill the price. The calculate button reads the price text and the radio choice and forwards
 * them with the series id.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.event.CarSelectedEvent;
import cn.branonex.baojia.utils.ToastUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 买车计算器选择车系
 */
public class BuyCarCalculatorActivity extends BaseActionBarActivity {

    View selectCarView;
    TextView carNameView;
    View calculatorView;
    EditText priceEditText;
    RadioGroup expenseRadioGroup;


    /**
     * Set only by onEventCarSelected; stays null until a car has been chosen.
     */
    String seriesId;

    public static void enter(Context context){
        context.startActivity(new Intent(context, BuyCarCalculatorActivity.class));
    }

    @Override
    public void finish() {
        super.finish();
        // Unregisters here as well, for the case where the user left the picker without choosing a
        // car.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_bug_car_calculator);
        initNavigationBar();
        initViews();
        initEvent();
    }

    private void initNavigationBar(){
        setTitle("");
    }

    private void initViews(){
        selectCarView = findViewById(R.id.select_car);
        carNameView = findViewById(R.id.car_name);

        priceEditText = findViewById(R.id.price);

        calculatorView = findViewById(R.id.calculator);

        expenseRadioGroup = findViewById(R.id.radioGroup);
    }

    private void initEvent(){
        selectCarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // greenrobot EventBus throws if a subscriber registers twice, so repeated taps are
                // guarded.
                if (!EventBus.getDefault().isRegistered(BuyCarCalculatorActivity.this)) {
                    EventBus.getDefault().register(BuyCarCalculatorActivity.this);
                }
                SelectCarBrandActivity.enter(v.getContext());
            }
        });

        calculatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // True only when the button with id yes is checked; with no selection the id is -1
                // and the result is false.
                boolean isAdd = expenseRadioGroup.getCheckedRadioButtonId() == R.id.yes;

                String priceStr = priceEditText.getText().toString();

                // The toast appears only when both the series and the price are missing; if either
                // one is present, the calculator opens.
                if (TextUtils.isEmpty(seriesId) && TextUtils.isEmpty(priceStr)){
                    ToastUtils2.show(v.getContext(),"");
                }else {
                    // An empty or non-numeric price leaves this null, and null is passed on to the
                    // calculator.
                    Integer priceInteger = null;
                    try {
                        priceInteger = Integer.valueOf(priceStr);
                    }catch (Exception e){
                    }

                    CarExpenseCalculatorActivity.enterActivity(v.getContext(), seriesId,priceInteger,isAdd);
                }
            }
        });
    }

    @Subscribe
    public void onEventCarSelected(CarSelectedEvent event) {
        // Unregisters on the first event, so later selection events are ignored until the user
        // taps select-car again.
        EventBus.getDefault().unregister(this);
        seriesId = event.seriesId;
        carNameView.setText(event.getDisplayName());

        if (!TextUtils.isEmpty(event.priceWan)){
            String priceStr = event.priceWan.replace("","");
            try {
                // The price arrives in units of ten thousand, for example "12.5" becomes 125000
                // and is shown as "125000"; if parsing fails, the field keeps its old text.
                Float price = Float.valueOf(priceStr) * 10000;
                priceEditText.setText(String.valueOf(price.intValue()));
            }catch (Exception e){}
        }

    }
}
