/*
 * Runs a car purchase cost calculator with a full-payment tab and a loan tab. Its figures come
 * from one InsuranceCalculator that holds the price, seat count, displacement, rate tables and
 * chosen covers. Start-up binds views and seeds the calculator, then sends two independent
 * requests: car details (only when a car id is given) and the rate configuration, and each
 * response redraws the figures when it arrives. Price typing, check boxes, package buttons, quota
 * dialogs and loan radios change fields or calculator state and then call refreshTotals. A car
 * picked elsewhere arrives as an EventBus event and reloads the details.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cn.branonex.baojia.ApplyForLoanActivity;
import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.Analytics;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.CarResponse;
import cn.branonex.baojia.model.MarketAttribute;
import cn.branonex.baojia.model.Car;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.utils.PriceUtils;
import cn.branonex.baojia.utils.InsuranceCalculator;
import cn.branonex.baojia.utils.InsuranceCalculator.InsuranceType;
import cn.branonex.baojia.event.CarSelectedEvent;

import com.dratetia.libraries.clui.tab.CLTabLayout;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.text.DecimalFormat;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the check box and click listener, so onCheckedChanged and onClick both
 * dispatch on the view id instead of each view carrying its own listener object.
 */
public class CarExpenseCalculatorActivity extends BaseActionBarActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Intent extra keys written by enterActivity and read back in init; the price travels as an
     * int and the loan flag chooses the starting tab.
     */
    public static final String STRING_CAR_ID = "car_id";
    public static final String INT_CAR_PRICE = "car_price";
    public static final String LOAN = "loan";

    /**
     * Full-payment summary views, visible only while updateView or the whole-price radio branch
     * shows tab 0.
     */
    private LinearLayout wholePriceLayout;
    private TextView totalExpenseText;
    private TextView nakedCarPriceText;
    private TextView requiredExpenseText;
    private TextView businessInsuranceText;

    /**
     * Price entry, car model and required-expense views; floorPriceLayout is made visible as soon
     * as a car id is known, before the details arrive.
     */
    private LinearLayout floorPriceLayout;
    private TextView floorPriceText;
    private LinearLayout carModelLayout;
    private TextView carModelText;
    private EditText nakedCarPriceInput;
    private TextView totalRequiredExpenseText;
    private TextView purchaseTaxText;
    private TextView compulsoryInsuranceText;
    private TextView vehicleTaxText;
    private TextView plateFeeText;
    private TextView businessInsuranceTotalText;
    private TextView basicInsuranceButton;
    private TextView economyInsuranceButton;
    private TextView wholeInsuranceButton;

    /**
     * Each optional cover has a check box and an expense label; the five covers with a selectable
     * amount also have a clickable row, which opens a single-choice dialog in onClick, and a label
     * showing the confirmed amount.
     */
    private RelativeLayout thirdPartyLayout;
    private CheckBox thirdPartyCheckBox;
    private TextView thirdPartyExpenseText;
    private TextView thirdPartyQuotaText;
    private CheckBox vehicleDamageCheckBox;
    private TextView vehicleDamageExpenseText;
    private CheckBox noDeductibleCheckBox;
    private TextView noDeductibleExpenseText;
    private CheckBox fullTheftCheckBox;
    private TextView fullTheftExpenseText;
    private RelativeLayout glassLayout;
    private CheckBox glassCheckBox;
    private TextView glassExpenseText;
    private TextView glassQuotaText;
    private CheckBox spontaneousCombustionCheckBox;
    private TextView spontaneousCombustionExpenseText;
    private CheckBox waterDamageCheckBox;
    private TextView waterDamageExpenseText;
    private RelativeLayout bodyScratchLayout;
    private CheckBox bodyScratchCheckBox;
    private TextView bodyScratchExpenseText;
    private TextView bodyScratchQuotaText;
    private RelativeLayout driverSeatLayout;
    private CheckBox driverSeatCheckBox;
    private TextView driverSeatExpenseText;
    private TextView driverSeatQuotaText;
    private RelativeLayout passengerSeatLayout;
    private CheckBox passengerSeatCheckBox;
    private TextView passengerSeatExpenseText;
    private TextView passengerSeatQuotaText;

    /**
     * Loan-tab views; loanAdLayout is only shown when a car id exists, because its click passes
     * that id on.
     */
    private LinearLayout loanTotalLayout;
    private TextView downPaymentText;
    private TextView monthlyPaymentTitleText;
    private TextView monthlyPaymentText;
    private TextView interestText;
    private TextView loanTotalText;
    private LinearLayout loanAdLayout;
    private LinearLayout loanOptionLayout;

    /**
     * Down-payment radios for 30 to 60 percent and repayment radios for 12 to 60 months; each
     * click branch returns early when the value is unchanged.
     */
    private RadioButton downPayment30Radio;
    private RadioButton downPayment40Radio;
    private RadioButton downPayment50Radio;
    private RadioButton downPayment60Radio;
    private RadioButton repaymentTerm1Radio;
    private RadioButton repaymentTerm2Radio;
    private RadioButton repaymentTerm3Radio;
    private RadioButton repaymentTerm4Radio;
    private RadioButton repaymentTerm5Radio;

    private CLTabLayout tabLayout;

    private String carId;
    private Car car;
    private String carName;
    /**
     * Whole-number naked price; 0 until set by the intent, the price field or the car's reference
     * price, and updateCarInfo reads 0 as the signal to derive it from the reference price.
     */
    private int carPrice;
    private int seatCount;
    private float displacement;
    /**
     * Quota fields stay null until the user taps an item in the matching dialog and are passed to
     * the calculator nullable. The Selected and last fields hold the value last confirmed with OK,
     * so a confirm that changes nothing skips the redraw.
     */
    private Integer thirdPartyQuota;
    private Integer thirdPartyQuotaSelected;
    private Integer bodyScratchQuota;
    private Integer lastBodyScratchQuota;
    private Integer driverSeatQuota;
    private Integer lastDriverSeatQuota;
    private Integer passengerSeatQuota;
    private Integer lastPassengerSeatQuota;
    private String[] thirdPartyOptions;
    private String[] glassOptions;
    private String[] bodyScratchOptions;
    private String[] compulsorySeatOptions;
    private String[] displacementOptions;
    private String[] driverSeatOptions;
    private String[] passengerSeatOptions;

    /**
     * Null means no glass choice yet; true shows glassOptions[0] and false shows glassOptions[1].
     */
    private Boolean imported;
    private Boolean lastImported;

    /**
     * Holds all ten insurance check boxes so the package buttons can set them in one loop; HashSet
     * iteration order is unspecified, so those loops must not depend on order.
     */
    private HashSet<CheckBox> checkBoxes = new HashSet<>();
    /**
     * Starts as the whole package to match wholeInsuranceButton being selected in bindViews; any
     * check box change switches it to OPTIONAL_INSURANCE.
     */
    private InsuranceType insuranceType = InsuranceType.WHOLE_INSURANCE;
    /**
     * Loan defaults of 30 percent down and 36 months, matching what refreshMonthlyPayment uses
     * before any radio is clicked.
     */
    private Float downPaymentRatio = 0.3f;
    private Integer repaymentTerm = 36;
    /**
     * Created in init before loadCarDetail or setCarPrice runs, because every refresh method reads
     * it.
     */
    private InsuranceCalculator calculator;

    /**
     * Built at field initialisation, before onCreate, and shared by the car detail and rate
     * configuration requests.
     */
    ApiService carApi = ApiServiceFactory.create(ApiService.class);

    /**
     * Upper bound for the typed price; the price watcher restores the previous text when a larger
     * value is entered.
     */
    public static final int MAX_NAKED_PRICE = 99999999;
    /**
     * Tab position last reported by the tab listener; updateCarInfo checks it for 1 to decide
     * whether to show the loan advertisement right away.
     */
    private int selectedTab = 0;

    /**
     * Default-locale formatter used for every displayed amount and for reformatting the typed
     * price.
     */
    private DecimalFormat numberFormat;

    /**
     * An empty car id and a null price are left out of the intent, so init then sees a null id and
     * the -1 price default; the loan flag is always written.
     */
    public static void enterActivity(Context context, @NonNull String carId, Integer carPrice, boolean loan) {
        Intent intent = new Intent(context, CarExpenseCalculatorActivity.class);
        if (!TextUtils.isEmpty(carId)) {
            intent.putExtra(STRING_CAR_ID, carId);
        }
        if (carPrice != null) {
            intent.putExtra(INT_CAR_PRICE, (int) carPrice);
        }
        intent.putExtra(LOAN, loan);
        context.startActivity(intent);
    }

    /**
     * Reads the extras, builds tabs and views, seeds the calculator, starts the loads and selects
     * the starting tab. Views must be bound and the calculator created before setCarPrice or any
     * refresh, since those write views and read the calculator.
     */
    private void init() {
        carId = getIntent().getStringExtra(STRING_CAR_ID);
        // A missing extra yields -1 and a non-positive price is ignored, leaving this.carPrice at
        // 0.
        int carPrice = getIntent().getIntExtra(INT_CAR_PRICE, -1);
        if (carPrice > 0) {
            this.carPrice = carPrice;
        }

        numberFormat = (DecimalFormat) DecimalFormat.getInstance();


        initToolbarTabs();
        bindViews();
        loadOptionArrays();
        calculator = new InsuranceCalculator();
        // Initial car profile of 2.0 displacement, 5 seats and small car, used until car details
        // arrive and kept when no car id is given.
        calculator.setDisplacement(2.0f);
        calculator.setSeatCount(5);
        calculator.setSmallCar(true);
        // With a car id the price comes from the detail callback; without one the intent price, or
        // 0, is applied straight away.
        if (!TextUtils.isEmpty(carId)) {
            floorPriceLayout.setVisibility(View.VISIBLE);
            loadCarDetail();
        } else {
            setCarPrice(this.carPrice);
        }
        // Requested whatever the car id; its response redraws all figures once the rates are set.
        loadInsuranceConfig();

        // Read by index 0 to 4, so the resource array must hold at least five labels in the order
        // third party, glass, body scratch, driver seat, passenger seat.
        String[] defaultConfig = getResources().getStringArray(R.array.bj_default_config);
        thirdPartyQuotaText.setText(defaultConfig[0]);
        glassQuotaText.setText(defaultConfig[1]);
        bodyScratchQuotaText.setText(defaultConfig[2]);
        driverSeatQuotaText.setText(defaultConfig[3]);
        passengerSeatQuotaText.setText(defaultConfig[4]);

        // A true loan flag opens tab 1, otherwise tab 0.
        setSelect(getIntent().getBooleanExtra(LOAN, false) ? 1 : 0);
    }

    /**
     * Selects the tab and also sets the panels directly, so the layout matches tabIndex even when
     * no selection callback follows.
     */
    private void setSelect(int tabIndex) {
        CLTabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null) {
            tab.select();
        }
        updateView(tabIndex);
    }

    /**
     * Tab 0 shows the full-payment summary and hides every loan view; any other index shows the
     * loan views and recomputes totals so the loan figures are current.
     */
    private void updateView(int tabIndex) {
        if (tabIndex == 0) {
            wholePriceLayout.setVisibility(View.VISIBLE);
            loanTotalLayout.setVisibility(View.GONE);
            loanAdLayout.setVisibility(View.GONE);
            loanOptionLayout.setVisibility(View.GONE);
        } else {
            wholePriceLayout.setVisibility(View.GONE);
            loanTotalLayout.setVisibility(View.VISIBLE);
            loanTotalLayout.requestFocus();
            // The advertisement needs a car id because its click handler passes carId to the loan
            // application screen.
            if (TextUtils.isEmpty(carId)) {
                loanAdLayout.setVisibility(View.GONE);
            } else {
                loanAdLayout.setVisibility(View.VISIBLE);
            }
            loanOptionLayout.setVisibility(View.VISIBLE);
            refreshTotals();
        }
    }

    /**
     * Inflates the tab strip into the toolbar centre and adds two tabs, position 0 for full
     * payment and position 1 for the loan, which is the numbering setSelect and updateView rely
     * on.
     */
    private void initToolbarTabs() {
        ClToolbar toolbar = findViewById(R.id.bj_abs_toolbar);
        View view = LayoutInflater.from(this).inflate(R.layout.bj_cltab_layout, toolbar, false);
        toolbar.addView2Toolbar(view, Gravity.CENTER);

        tabLayout = findViewById(R.id.tabs);
        CLTabLayout.Tab cashTab = tabLayout.newTab().setText("全款买车");
        CLTabLayout.Tab loanTab = tabLayout.newTab().setText("贷款买车");
        tabLayout.addTab(cashTab);
        tabLayout.addTab(loanTab);

        // On selection the position is stored for updateCarInfo and the panels are redrawn for it.
        tabLayout.addOnTabSelectedListener(new CLTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(CLTabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                setSelect(selectedTab);
            }

            @Override
            public void onTabUnselected(CLTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(CLTabLayout.Tab tab) {
            }
        });
    }

    /**
     * Loads dialog labels from resources. The driver and passenger fields point to the same array,
     * so both dialogs show identical choices, and the index-to-amount mappings in onClick assume
     * the order of these arrays.
     */
    private void loadOptionArrays() {
        Resources resources = getResources();
        compulsorySeatOptions = resources.getStringArray(R.array.bj_jiao_qiang_xian_seat);
        displacementOptions = resources.getStringArray(R.array.bj_displacement);
        thirdPartyOptions = resources.getStringArray(R.array.bj_di_san_zhe_ze_ren_xian_quota);
        glassOptions = resources.getStringArray(R.array.bj_bo_li_dan_du_po_sui_xian_quota);
        bodyScratchOptions = resources.getStringArray(R.array.bj_che_shen_hua_hen_quota);
        driverSeatOptions = passengerSeatOptions = resources.getStringArray(R.array.bj_zuo_wei_ze_ren_xian_quota);
    }

    /**
     * Fetches the car by carId behind a loading dialog, copies seat count, displacement and import
     * type into fields and the calculator, then calls updateCarInfo on success, on a non-1 code
     * and on failure alike, unless the activity is already dead.
     */
    private void loadCarDetail() {
        showLoadingDialog();
        carApi.getCarDetail(carId, null).enqueue(new Callback<CarResponse>() {
            @Override
            public void onResponse(Call<CarResponse> call, Response<CarResponse> response) {
                // Skips all view work once the activity is dead.
                if (isActivityDead()) {
                    return;
                }
                dismissLoadingDialog();
                try {
                    CarResponse carResponse = response.body();
                    // Only code 1 counts as success; any other code leaves car untouched and falls
                    // through to updateCarInfo.
                    if (carResponse != null && carResponse.getCode() == 1) {
                        car = carResponse.data.car;
                        if (car != null) {
                            // Seat count arrives as text; a non-numeric value throws, the catch
                            // below swallows it and the rest of this block is skipped.
                            seatCount = Integer.parseInt(car.getSeat_nums());
                            displacement = car.getExhaust();
                            numberFormat.setGroupingSize(3);
                            MarketAttribute marketAttribute = car.getMarket_attribute();
                            String rightType = marketAttribute != null ? marketAttribute.getRight_type() : null;
                            // When the market attribute's right type equals this literal, imported
                            // is set to false and the glass label shows glassOptions[1], the same
                            // pairing the glass dialog uses for false.
                            if ("进口".equals(rightType)) {
                                imported = false;
                                glassQuotaText.setText(glassOptions[1]);
                            }
                            calculator.setCarPrice(carPrice);
                            // A seat count of 0 falls back to 5, the same value init gives the
                            // calculator.
                            if (seatCount == 0) {
                                seatCount = 5;
                            }
                            calculator.setSeatCount(seatCount);
                            // More than 6 seats counts as not small: 7 seats gives false, 5 gives
                            // true.
                            calculator.setSmallCar(seatCount > 6 ? false : true);
                            calculator.setDisplacement(displacement);
                        }
                    }
                } catch (Exception e) {
                }
                updateCarInfo();
            }

            // Shared tail of success and failure: derives carPrice when it is 0, builds the
            // display name, then redraws everything. With car still null the try block throws at
            // once and is swallowed, so the redraw runs with the existing values.
            void updateCarInfo() {
                dismissLoadingDialog();
                try {
                    MarketAttribute marketAttribute = car.getMarket_attribute();
                    // Only a zero price is replaced, so a price passed in the intent wins. The
                    // suffix characters are stripped and the rest is read in units of ten
                    // thousand, so a reference price of 15.5 becomes 155000.
                    if (carPrice == 0) {
                        String referPrice = marketAttribute.getOfficial_refer_price();
                        referPrice = referPrice.replaceAll("万", "").replaceAll("起", "");
                        carPrice = (int) (PriceUtils.parseDouble(referPrice) * 10000.0);
                    }
                    // Display name is the serial alias, a space, the model year with its suffix
                    // character, then the car name.
                    carName = car.getSerial().getAliasName() + " " + marketAttribute.getYear() + "款" + car.getCar_name();
                } catch (Exception e) {
                }
                // Totals, required-expense items and per-cover premiums are each read from the
                // calculator separately, so all three are redrawn.
                refreshTotals();
                refreshRequiredExpenses();
                refreshExpenseTexts();
                // Shown even after a failed load, since it only depends on a car id having been
                // set.
                floorPriceLayout.setVisibility(View.VISIBLE);
                // Shown here only on the loan tab; on tab 0 it appears later through updateView
                // when the user switches.
                if (1 == selectedTab) {
                    loanAdLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CarResponse> call, Throwable throwable) {
                // On network failure the car fields are left as they were, but updateCarInfo still
                // runs to redraw.
                if (isActivityDead()) {
                    return;
                }
                updateCarInfo();
            }
        });
    }

    /**
     * Re-enables every box and row that the third-party and vehicle-damage cascades in
     * onCheckedChanged can disable; the package buttons call it first so their loops can then
     * check any box.
     */
    private void enableInsuranceCheckBoxes() {
        thirdPartyCheckBox.setEnabled(true);
        vehicleDamageCheckBox.setEnabled(true);
        noDeductibleCheckBox.setEnabled(true);
        fullTheftCheckBox.setEnabled(true);
        glassCheckBox.setEnabled(true);
        glassLayout.setEnabled(true);
        waterDamageCheckBox.setEnabled(true);
        bodyScratchCheckBox.setEnabled(true);
        bodyScratchLayout.setEnabled(true);
    }

    /**
     * Fetches rate tables and loan rates, turns each JSON section into arrays and hands all
     * fourteen to the calculator in one call, then redraws. Parsing is all-or-nothing: a null
     * body, a missing key or a bad number throws inside the try, is swallowed, and the calculator
     * keeps whatever data it held.
     */
    private void loadInsuranceConfig() {
        carApi.getInsuranceConfig().enqueue(new Callback<JSONObject>() {

            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (isActivityDead()) {
                    return;
                }
                JSONObject jsonObject = response.body();
                try {
                    // Only code 1 is parsed; any other code leaves the calculator and the display
                    // untouched.
                    if (jsonObject.getInt("code") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray rates;

                        // Each element is an object whose insurance field is a numeric string,
                        // parsed to an int in array order.
                        rates = data.getJSONArray("trafficInsurance");
                        int[] trafficInsurance = new int[rates.length()];
                        for (int i = 0; i < rates.length(); i++) {
                            trafficInsurance[i] = Integer.parseInt(rates.getJSONObject(i)
                                    .getString("insurance"));
                        }

                        rates = data.getJSONArray("useInsurance");
                        int[] useInsurance = new int[rates.length()];
                        for (int i = 0; i < rates.length(); i++) {
                            useInsurance[i] = Integer.parseInt(rates.getJSONObject(i)
                                    .getString("insurance"));
                        }

                        // Two-level table: each outer entry's seatInsurance list becomes one int
                        // row, and rows may differ in length.
                        rates = data.getJSONArray("responInsurance");
                        int[][] responInsurance = new int[rates.length()][];
                        for (int i = 0; i < rates.length(); i++) {
                            JSONArray subArray = rates.getJSONObject(i)
                                    .getJSONArray("seatInsurance");
                            int[] sub = new int[subArray.length()];
                            for (int j = 0; j < subArray.length(); j++) {
                                sub[j] = Integer.parseInt(subArray.getJSONObject(j).getString(
                                        "insurance"));
                            }
                            responInsurance[i] = sub;
                        }

                        // Rate strings may carry an f suffix that is removed before parsing, so
                        // 1.5f reads as 1.5; the rate and amount arrays share the index of their
                        // JSON entry.
                        rates = data.getJSONArray("damageInsurance");
                        float[] damageInsuranceRate = new float[rates.length()];
                        int[] damageInsurance = new int[rates.length()];
                        for (int i = 0; i < rates.length(); i++) {
                            damageInsuranceRate[i] = Float.parseFloat(rates.getJSONObject(i)
                                    .getString("insuranceRate").replace("f", ""));
                            damageInsurance[i] = Integer.parseInt(rates.getJSONObject(i).getString(
                                    "insurance"));
                        }

                        rates = data.getJSONArray("thiefInsurance");
                        int[] thiefInsurance = new int[rates.length()];
                        float[] thiefInsuranceRate = new float[rates.length()];
                        for (int i = 0; i < rates.length(); i++) {
                            thiefInsuranceRate[i] = Float.parseFloat(rates.getJSONObject(i)
                                    .getString("insuranceRate").replace("f", ""));
                            thiefInsurance[i] = Integer.parseInt(rates.getJSONObject(i).getString(
                                    "insurance"));
                        }

                        // Each outer entry's importRat list becomes one float row, with f suffixes
                        // stripped as above.
                        rates = data.getJSONArray("glassInsurance");
                        float[][] glassInsuranceRate = new float[rates.length()][];
                        for (int i = 0; i < rates.length(); i++) {
                            JSONArray subArray = rates.getJSONObject(i).getJSONArray("importRat");
                            float[] sub = new float[subArray.length()];
                            for (int j = 0; j < subArray.length(); j++) {
                                sub[j] = Float.parseFloat(subArray.getJSONObject(j).getString(
                                        "insuranceRate").replace("f", ""));
                            }
                            glassInsuranceRate[i] = sub;
                        }

                        String rateText;
                        // Burn and water rates are single strings parsed as they are, without
                        // stripping an f suffix.
                        rateText = data.getString("burnInsurance");
                        float burnInsuranceRate = Float.parseFloat(rateText);

                        rateText = data.getString("waterInsurance");
                        float waterInsuranceRate = Float.parseFloat(rateText);

                        // Each scratch entry holds a repay value and a priceInsurance list; the
                        // list becomes one int row of scratchInsurance.
                        rates = data.getJSONArray("scratchInsurance");
                        int[] scratchInsuranceRepay = new int[rates.length()];
                        int[][] scratchInsurance = new int[rates.length()][];
                        for (int i = 0; i < rates.length(); i++) {
                            scratchInsuranceRepay[i] = Integer.parseInt(rates.getJSONObject(i)
                                    .getString("repay"));
                            JSONArray subArray = rates.getJSONObject(i).getJSONArray(
                                    "priceInsurance");
                            int[] sub = new int[subArray.length()];
                            for (int j = 0; j < subArray.length(); j++) {
                                sub[j] = Integer.parseInt(subArray.getJSONObject(j).getString(
                                        "insurance"));
                            }
                            scratchInsurance[i] = sub;
                        }

                        // Driver and passenger rates come from the same entry, so both arrays have
                        // the same length and index.
                        rates = data.getJSONArray("seatInsurance");
                        float[] driverSeatInsuranceRate = new float[rates.length()];
                        float[] passengerSeatInsuranceRate = new float[rates.length()];
                        for (int i = 0; i < rates.length(); i++) {
                            driverSeatInsuranceRate[i] = Float.parseFloat(rates.getJSONObject(i)
                                    .getString("driverRate").replace("f", ""));
                            passengerSeatInsuranceRate[i] = Float.parseFloat(rates.getJSONObject(i)
                                    .getString("passengerRate").replace("f", ""));
                        }

                        // Loan rates are read as percentages and divided by 100, so 0.45 becomes
                        // 0.0045.
                        rates = data.getJSONArray("loanRat");
                        float[] monthlyInterestRate = new float[rates.length()];
                        for (int i = 0; i < rates.length(); i++) {
                            monthlyInterestRate[i] = Float.parseFloat(rates.getJSONObject(i)
                                    .getString("loanRat").replace("f", "")) / 100;
                        }

                        calculator.setInsuranceData(trafficInsurance,
                                useInsurance,
                                responInsurance,
                                damageInsuranceRate,
                                damageInsurance,
                                thiefInsuranceRate,
                                thiefInsurance,
                                glassInsuranceRate,
                                burnInsuranceRate,
                                waterInsuranceRate,
                                scratchInsurance,
                                driverSeatInsuranceRate,
                                passengerSeatInsuranceRate,
                                monthlyInterestRate);

                        // Figures drawn before this point lacked these rates, so totals, required
                        // items and per-cover premiums are all redrawn.
                        refreshTotals();
                        refreshRequiredExpenses();
                        refreshExpenseTexts();
                    }
                } catch (Exception e) {
                }
            }

            // A failed request leaves the calculator without the server rates and shows nothing to
            // the user.
            @Override
            public void onFailure(Call<JSONObject> call, Throwable throwable) {
            }
        });
    }

    /**
     * Looks up every view, wires click and check listeners to this activity and registers the ten
     * insurance boxes in checkBoxes. Nothing is redrawn here; the price watcher it installs is
     * what turns typing into setCarPrice.
     */
    private void bindViews() {
        wholePriceLayout = findViewById(R.id.linearlayout_buy_car_whole_price_total_expense);
        totalExpenseText = findViewById(R.id.textview_total_expense);
        nakedCarPriceText = findViewById(R.id.textview_naked_car_price);
        requiredExpenseText = findViewById(R.id.textview_required_expense);
        businessInsuranceText = findViewById(R.id.textview_business_insurance);

        floorPriceLayout = findViewById(R.id.linearlayout_floor_price);
        floorPriceText = findViewById(R.id.textview_floor_price);
        floorPriceText.setOnClickListener(this);
        carModelLayout = findViewById(R.id.linearlayout_select_car_model);
        carModelLayout.setOnClickListener(this);
        carModelText = findViewById(R.id.textview_car_model_description);
        nakedCarPriceInput = findViewById(R.id.edittext_naked_car_price);
        // Reformats the typed price with grouping and passes it to setCarPrice. setText here and
        // refreshTotals writing this field both re-enter the watcher, and lastText ends the loop:
        // a call whose new text equals the text before the change does nothing.
        nakedCarPriceInput.addTextChangedListener(new TextWatcher() {

            // Text captured just before each change, compared with the new text in onTextChanged.
            private String lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = nakedCarPriceInput.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!lastText.equals(s.toString())) {
                    try {
                        // Grouping commas are removed before parsing, so 1,2345 becomes 12345 and
                        // is shown again as 12,345. Empty text or a value beyond int range throws
                        // and is ignored.
                        int newPrice = Integer.parseInt(s.toString().replace(",", ""));
                        // Above MAX_NAKED_PRICE the previous text is restored: typing a 0 after
                        // 99,999,999 parses 999999990 and falls back to 99999999.
                        if (newPrice > MAX_NAKED_PRICE) {
                            newPrice = Integer.parseInt(lastText.replace(",", ""));
                        }
                        nakedCarPriceInput.setText(numberFormat.format(newPrice));
                        setCarPrice(newPrice);
                    } catch (NumberFormatException e) {
                    }
                    // Moves the cursor to the end, since reformatting adds or removes commas and
                    // shifts positions.
                    if (s.length() > 0) {
                        nakedCarPriceInput.setSelection(nakedCarPriceInput.getText().toString().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Required-cost labels for purchase tax, compulsory insurance, vehicle tax and plate fee,
        // filled by refreshRequiredExpenses.
        totalRequiredExpenseText = findViewById(R.id.textview_total_required_expense);
        purchaseTaxText = findViewById(R.id.textview_gouzhishui);
        compulsoryInsuranceText = findViewById(R.id.textview_jiaoqiangxian);
        vehicleTaxText = findViewById(R.id.textview_chechuanshiyongshui);
        plateFeeText = findViewById(R.id.textview_shangpaifei);

        // Package buttons; one is selected at a time, and the whole package starts selected to
        // match the initial insuranceType.
        businessInsuranceTotalText = findViewById(R.id.textview_total_business_insurance_expense);
        basicInsuranceButton = findViewById(R.id.textview_basic_insurance);
        basicInsuranceButton.setOnClickListener(this);
        economyInsuranceButton = findViewById(R.id.textview_economy_insurance);
        economyInsuranceButton.setOnClickListener(this);
        wholeInsuranceButton = findViewById(R.id.textview_whole_insurance);
        wholeInsuranceButton.setSelected(true);
        wholeInsuranceButton.setOnClickListener(this);

        // Covers with an amount have a clickable row opening a dialog; each check box is also
        // added to checkBoxes for the package buttons.
        thirdPartyLayout = findViewById(R.id.relativelayout_di_san_zhe_ze_ren_xian);
        thirdPartyLayout.setOnClickListener(this);
        thirdPartyCheckBox = findViewById(R.id.checkbox_di_san_zhe_ze_ren_xian);
        thirdPartyCheckBox.setOnCheckedChangeListener(this);
        checkBoxes.add(thirdPartyCheckBox);
        thirdPartyExpenseText = findViewById(R.id.textview_disanzhezerenxian_expense);
        thirdPartyQuotaText = findViewById(R.id.textview_disanzhezerenxian_selected_quota);

        vehicleDamageCheckBox = findViewById(R.id.checkbox_che_liang_sun_shi_xian);
        vehicleDamageCheckBox.setOnCheckedChangeListener(this);
        checkBoxes.add(vehicleDamageCheckBox);
        vehicleDamageExpenseText = findViewById(R.id.textview_cheliangsunshixian_expense);

        noDeductibleCheckBox = findViewById(R.id.checkbox_bu_ji_mian_pei_xian);
        noDeductibleCheckBox.setOnCheckedChangeListener(this);
        checkBoxes.add(noDeductibleCheckBox);
        noDeductibleExpenseText = findViewById(R.id.textview_bujimianpeiteyuexian_expense);

        fullTheftCheckBox = findViewById(R.id.checkbox_quan_che_dao_qiang_xian);
        fullTheftCheckBox.setOnCheckedChangeListener(this);
        checkBoxes.add(fullTheftCheckBox);
        fullTheftExpenseText = findViewById(R.id.textview_quanchedaoqiangxian_expense);

        glassLayout = findViewById(R.id.relativelayout_bo_li_dan_du_po_sui_xian);
        glassLayout.setOnClickListener(this);
        glassCheckBox = findViewById(R.id.checkbox_bo_li_dan_du_po_sui_xian);
        glassCheckBox.setOnCheckedChangeListener(this);
        checkBoxes.add(glassCheckBox);
        glassExpenseText = findViewById(R.id.textview_bolidanduposuixian_expense);
        glassQuotaText = findViewById(R.id.textview_bolidanduposuixian_selected_quota);

        spontaneousCombustionCheckBox = findViewById(R.id.checkbox_zi_ran_sun_shi_xian);
        spontaneousCombustionCheckBox.setOnCheckedChangeListener(this);
        checkBoxes.add(spontaneousCombustionCheckBox);
        spontaneousCombustionExpenseText = findViewById(R.id.textview_ziransunshixian_expense);

        waterDamageCheckBox = findViewById(R.id.checkbox_she_shui_xian);
        waterDamageCheckBox.setOnCheckedChangeListener(this);
        checkBoxes.add(waterDamageCheckBox);
        waterDamageExpenseText = findViewById(R.id.textview_sheshuixian_expense);

        bodyScratchLayout = findViewById(R.id.relativelayout_che_shen_hua_hen_xian);
        bodyScratchLayout.setOnClickListener(this);
        bodyScratchCheckBox = findViewById(R.id.checkbox_che_shen_hua_hen_xian);
        bodyScratchCheckBox.setOnCheckedChangeListener(this);
        checkBoxes.add(bodyScratchCheckBox);
        bodyScratchExpenseText = findViewById(R.id.textview_cheshenhuahenxian_expense);
        bodyScratchQuotaText = findViewById(R.id.textview_cheshenhuahenxian_selected_quota);

        driverSeatLayout = findViewById(R.id.relativelayout_si_ji_ze_ren_xian);
        driverSeatLayout.setOnClickListener(this);
        driverSeatCheckBox = findViewById(R.id.checkbox_si_ji_ze_ren_xian);
        driverSeatCheckBox.setOnCheckedChangeListener(this);
        checkBoxes.add(driverSeatCheckBox);
        driverSeatExpenseText = findViewById(R.id.textview_sijizerenxian_expense);
        driverSeatQuotaText = findViewById(R.id.textview_sijizerenxian_selected_quota);

        passengerSeatLayout = findViewById(R.id.relativelayout_cheng_ke_ze_ren_xian);
        passengerSeatLayout.setOnClickListener(this);
        passengerSeatCheckBox = findViewById(R.id.checkbox_cheng_ke_ze_ren_xian);
        checkBoxes.add(passengerSeatCheckBox);
        passengerSeatCheckBox.setOnCheckedChangeListener(this);
        passengerSeatExpenseText = findViewById(R.id.textview_chengkezerenxian_expense);
        passengerSeatQuotaText = findViewById(R.id.textview_chengkezerenxian_selected_quota);

        // Loan summary views and option radios; every radio routes to onClick, which updates
        // downPaymentRatio or repaymentTerm.
        loanTotalLayout = findViewById(R.id.linearlayout_buy_car_with_loan_total_expense);
        downPaymentText = findViewById(R.id.textview_downpayment);
        monthlyPaymentTitleText = findViewById(R.id.textview_monthly_payment_title);
        monthlyPaymentText = findViewById(R.id.textview_monthly_payment);
        interestText = findViewById(R.id.textview_interest);
        loanTotalText = findViewById(R.id.textview_loan_total_expense);
        loanAdLayout = findViewById(R.id.linearlayout_loan_advertisement);
        loanAdLayout.setOnClickListener(this);
        loanOptionLayout = findViewById(R.id.linearlayout_loan_option);
        downPayment30Radio = findViewById(R.id.radiobutton_downpayment_ratio_30);
        downPayment30Radio.setOnClickListener(this);
        downPayment40Radio = findViewById(R.id.radiobutton_downpayment_ratio_40);
        downPayment40Radio.setOnClickListener(this);
        downPayment50Radio = findViewById(R.id.radiobutton_downpayment_ratio_50);
        downPayment50Radio.setOnClickListener(this);
        downPayment60Radio = findViewById(R.id.radiobutton_downpayment_ratio_60);
        downPayment60Radio.setOnClickListener(this);
        repaymentTerm1Radio = findViewById(R.id.radiobutton_repayment_term_1);
        repaymentTerm1Radio.setOnClickListener(this);
        repaymentTerm2Radio = findViewById(R.id.radiobutton_repayment_term_2);
        repaymentTerm2Radio.setOnClickListener(this);
        repaymentTerm3Radio = findViewById(R.id.radiobutton_repayment_term_3);
        repaymentTerm3Radio.setOnClickListener(this);
        repaymentTerm4Radio = findViewById(R.id.radiobutton_repayment_term_4);
        repaymentTerm4Radio.setOnClickListener(this);
        repaymentTerm5Radio = findViewById(R.id.radiobutton_repayment_term_5);
        repaymentTerm5Radio.setOnClickListener(this);
    }

    /**
     * Adds or removes the matching cover in the calculator, keeps dependent boxes in step, then
     * redraws. Any change, including one made by setChecked from code, sets insuranceType to
     * OPTIONAL_INSURANCE, so the following refreshTotals uses the cover set built here instead of
     * a package.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        insuranceType = InsuranceType.OPTIONAL_INSURANCE;
        if (id == R.id.checkbox_di_san_zhe_ze_ren_xian) {
            // No-deductible depends on third-party cover, so unchecking third party clears,
            // disables and removes it.
            if (!isChecked) {
                calculator.removeInsurance(InsuranceType.DI_SAN_ZHE_ZE_REN_XIAN);
                noDeductibleCheckBox.setChecked(false);
                noDeductibleCheckBox.setEnabled(false);
                calculator.removeInsurance(InsuranceType.BU_JI_MIAN_PEI_TE_YUE_XIAN);
            } else {
                // No-deductible is re-enabled only when vehicle damage is also checked, and stays
                // unchecked until the user ticks it.
                if (vehicleDamageCheckBox.isChecked()) {
                    noDeductibleCheckBox.setEnabled(true);
                }
                calculator.addInsurance(InsuranceType.DI_SAN_ZHE_ZE_REN_XIAN);
            }
        } else if (id == R.id.checkbox_che_liang_sun_shi_xian) {
            // No-deductible, theft, glass, water and body scratch depend on vehicle damage:
            // unchecking it clears, disables and removes all five, and disables the glass and body
            // scratch rows so their dialogs cannot open. Each setChecked(false) re-enters this
            // method and removes the same cover again.
            if (!isChecked) {
                calculator.removeInsurance(InsuranceType.CHE_LIANG_SUN_SHI_XIAN);
                noDeductibleCheckBox.setChecked(false);
                noDeductibleCheckBox.setEnabled(false);
                calculator.removeInsurance(InsuranceType.BU_JI_MIAN_PEI_TE_YUE_XIAN);
                fullTheftCheckBox.setChecked(false);
                fullTheftCheckBox.setEnabled(false);
                calculator.removeInsurance(InsuranceType.QUAN_CHE_DAO_QIANG_XIAN);
                glassCheckBox.setChecked(false);
                glassCheckBox.setEnabled(false);
                glassLayout.setEnabled(false);
                calculator.removeInsurance(InsuranceType.BO_LI_DAN_DU_PO_SUI_XIAN);
                waterDamageCheckBox.setChecked(false);
                waterDamageCheckBox.setEnabled(false);
                calculator.removeInsurance(InsuranceType.SHE_SHUI_XIAN);
                bodyScratchCheckBox.setChecked(false);
                bodyScratchCheckBox.setEnabled(false);
                bodyScratchLayout.setEnabled(false);
                calculator.removeInsurance(InsuranceType.CHE_SHEN_HUA_HEN_XIAN);
            } else {
                // Mirrors the cascade: dependent boxes are enabled but not rechecked, and
                // no-deductible also needs third party checked.
                if (thirdPartyCheckBox.isChecked()) {
                    noDeductibleCheckBox.setEnabled(true);
                }
                fullTheftCheckBox.setEnabled(true);
                glassCheckBox.setEnabled(true);
                glassLayout.setEnabled(true);
                waterDamageCheckBox.setEnabled(true);
                bodyScratchCheckBox.setEnabled(true);
                bodyScratchLayout.setEnabled(true);
                calculator.addInsurance(InsuranceType.CHE_LIANG_SUN_SHI_XIAN);
            }
        } else if (id == R.id.checkbox_bu_ji_mian_pei_xian) {
            if (!isChecked) {
                calculator.removeInsurance(InsuranceType.BU_JI_MIAN_PEI_TE_YUE_XIAN);
            } else {
                calculator.addInsurance(InsuranceType.BU_JI_MIAN_PEI_TE_YUE_XIAN);
            }
        } else if (id == R.id.checkbox_quan_che_dao_qiang_xian) {
            if (!isChecked) {
                calculator.removeInsurance(InsuranceType.QUAN_CHE_DAO_QIANG_XIAN);
            } else {
                calculator.addInsurance(InsuranceType.QUAN_CHE_DAO_QIANG_XIAN);
            }
        } else if (id == R.id.checkbox_bo_li_dan_du_po_sui_xian) {
            if (!isChecked) {
                calculator.removeInsurance(InsuranceType.BO_LI_DAN_DU_PO_SUI_XIAN);
            } else {
                calculator.addInsurance(InsuranceType.BO_LI_DAN_DU_PO_SUI_XIAN);
            }
        } else if (id == R.id.checkbox_zi_ran_sun_shi_xian) {
            if (!isChecked) {
                calculator.removeInsurance(InsuranceType.ZI_RAN_SUN_SHI_XIAN);
            } else {
                calculator.addInsurance(InsuranceType.ZI_RAN_SUN_SHI_XIAN);
            }
            refreshTotals();
        } else if (id == R.id.checkbox_she_shui_xian) {
            if (!isChecked) {
                calculator.removeInsurance(InsuranceType.SHE_SHUI_XIAN);
            } else {
                calculator.addInsurance(InsuranceType.SHE_SHUI_XIAN);
            }
        } else if (id == R.id.checkbox_che_shen_hua_hen_xian) {
            if (!isChecked) {
                calculator.removeInsurance(InsuranceType.CHE_SHEN_HUA_HEN_XIAN);
            } else {
                calculator.addInsurance(InsuranceType.CHE_SHEN_HUA_HEN_XIAN);
            }
        } else if (id == R.id.checkbox_si_ji_ze_ren_xian) {
            if (!isChecked) {
                calculator.removeInsurance(InsuranceType.SI_JI_ZUO_WEI_ZE_REN_XIAN);
            } else {
                calculator.addInsurance(InsuranceType.SI_JI_ZUO_WEI_ZE_REN_XIAN);
            }
        } else if (id == R.id.checkbox_cheng_ke_ze_ren_xian) {
            if (!isChecked) {
                calculator.removeInsurance(InsuranceType.CHENG_KE_ZUO_WEI_ZE_REN_XIAN);
            } else {
                calculator.addInsurance(InsuranceType.CHENG_KE_ZUO_WEI_ZE_REN_XIAN);
            }
        }
        // One redraw per change, so a cascade that unchecks several boxes redraws once per box
        // plus once here.
        refreshTotals();
    }

    /**
     * Dispatches every click by view id. Quota dialogs share one pattern: item taps only store a
     * pending value, OK confirms it, and Cancel, Back or an outside tap restore the value captured
     * when the dialog opened.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // These two radio branches repeat updateView's panels for tab 0 and tab 1.
        if (id == R.id.radiobutton_buy_car_pay_whole_price) {
            wholePriceLayout.setVisibility(View.VISIBLE);
            loanTotalLayout.setVisibility(View.GONE);
            loanAdLayout.setVisibility(View.GONE);
            loanOptionLayout.setVisibility(View.GONE);
        } else if (id == R.id.radiobutton_buy_car_with_loan) {
            wholePriceLayout.setVisibility(View.GONE);
            loanTotalLayout.setVisibility(View.VISIBLE);
            loanTotalLayout.requestFocus();
            if (TextUtils.isEmpty(carId)) {
                loanAdLayout.setVisibility(View.GONE);
            } else {
                loanAdLayout.setVisibility(View.VISIBLE);
            }
            loanOptionLayout.setVisibility(View.VISIBLE);
            refreshTotals();
        } else if (id == R.id.linearlayout_select_car_model) {
            SelectCarBrandActivity.enter(this);
        } else if (id == R.id.linearlayout_loan_advertisement) {
            // Without a car id the click does nothing.
            if (null == carId) {
                return;
            }
            Analytics.onEvent(v.getContext(), "592_ygfa");
            ApplyForLoanActivity.start(v.getContext(),carId,"innerLink",null);
        } else if (id == R.id.relativelayout_di_san_zhe_ze_ren_xian) {
            // Value at dialog open, put back by the BUTTON_NEGATIVE branch.
            final Integer thirdPartyQuotaBefore = thirdPartyQuota;
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item index to amount: 0 to 6 map to 50000, 100000, 150000, 200000, 300000,
                    // 500000 and 1000000, so thirdPartyOptions must list amounts in that order.
                    if (which == 0) {
                        thirdPartyQuota = 50000;
                    } else if (which == 1) {
                        thirdPartyQuota = 100000;
                    } else if (which == 2) {
                        thirdPartyQuota = 150000;
                    } else if (which == 3) {
                        thirdPartyQuota = 200000;
                    } else if (which == 4) {
                        thirdPartyQuota = 300000;
                    } else if (which == 5) {
                        thirdPartyQuota = 500000;
                    } else if (which == 6) {
                        thirdPartyQuota = 1000000;
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        thirdPartyQuota = thirdPartyQuotaBefore;
                    } else if (which == DialogInterface.BUTTON_POSITIVE) {
                        // OK with no item ever tapped leaves thirdPartyQuota null and does
                        // nothing, even though an item was shown preselected.
                        if (thirdPartyQuota == null) {
                            return;
                        } else if (thirdPartyQuota == thirdPartyQuotaSelected) {
                            return;
                        }
                        thirdPartyQuotaSelected = thirdPartyQuota;
                        // The label shows ten-thousands, so 200000 appears as 20; totals and
                        // per-cover premiums are then redrawn.
                        thirdPartyQuotaText.setText(getString(R.string.bj_quota_unit_ten_thousand,
                                thirdPartyQuota / 10000));
                        refreshTotals();
                        refreshExpenseTexts();
                    }
                }
            };
            if (thirdPartyQuota != null) {
                if (thirdPartyQuota == 50000) {
                    builder.setSingleChoiceItems(thirdPartyOptions, 0, listener);
                } else if (thirdPartyQuota == 100000) {
                    builder.setSingleChoiceItems(thirdPartyOptions, 1, listener);
                } else if (thirdPartyQuota == 150000) {
                    builder.setSingleChoiceItems(thirdPartyOptions, 2, listener);
                } else if (thirdPartyQuota == 200000) {
                    builder.setSingleChoiceItems(thirdPartyOptions, 3, listener);
                } else if (thirdPartyQuota == 300000) {
                    builder.setSingleChoiceItems(thirdPartyOptions, 4, listener);
                } else if (thirdPartyQuota == 500000) {
                    builder.setSingleChoiceItems(thirdPartyOptions, 5, listener);
                } else if (thirdPartyQuota == 1000000) {
                    builder.setSingleChoiceItems(thirdPartyOptions, 6, listener);
                }
            } else {
                // First opening preselects 200000 and records it as selected, while
                // thirdPartyQuota stays null until an item is tapped.
                builder.setSingleChoiceItems(thirdPartyOptions, 3, listener);
                thirdPartyQuotaSelected = 200000;
            }
            builder.setPositiveButton(R.string.bj_ok, listener);
            // Adds Cancel and sends a back press or outside tap through the same restore branch.
            restoreOnCancel(builder, listener);
            builder.create().show();
        } else if (id == R.id.relativelayout_bo_li_dan_du_po_sui_xian) {
            // Glass dialog: item 0 sets imported to true and item 1 to false; OK applies the
            // choice only when it differs from lastImported.
            final Boolean importedBefore = imported;
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (imported == null) {
                            return;
                        } else if (lastImported == imported) {
                            return;
                        }
                        lastImported = imported;
                        // true shows glassOptions[0], false shows glassOptions[1].
                        glassQuotaText.setText(imported ? glassOptions[0] : glassOptions[1]);
                        refreshTotals();
                        refreshExpenseTexts();
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        imported = importedBefore;
                    } else {
                        // Any other which value is an item index: 0 gives true, anything else
                        // false.
                        imported = which == 0 ? true : false;
                    }
                }
            };
            if (imported != null) {
                builder.setSingleChoiceItems(glassOptions, imported ? 0 : 1, listener);
            } else {
                // With no choice yet, item 0 is preselected and lastImported set to true, while
                // imported stays null until a tap.
                builder.setSingleChoiceItems(glassOptions, 0, listener);
                lastImported = true;
            }
            builder.setPositiveButton(R.string.bj_ok, listener);
            restoreOnCancel(builder, listener);
            builder.create().show();
        } else if (id == R.id.relativelayout_che_shen_hua_hen_xian) {
            // Body scratch dialog, same pattern as third party with its own amounts.
            final Integer bodyScratchQuotaBefore = bodyScratchQuota;
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (bodyScratchQuota == null) {
                            return;
                        } else if (lastBodyScratchQuota == bodyScratchQuota) {
                            return;
                        }
                        lastBodyScratchQuota = bodyScratchQuota;
                        // Amounts of 10000 and up show in ten-thousands (20000 shows 2), smaller
                        // ones in thousands (5000 shows 5).
                        if (bodyScratchQuota >= 10000) {
                            bodyScratchQuotaText.setText(getString(
                                    R.string.bj_quota_unit_ten_thousand, bodyScratchQuota / 10000));
                        } else {
                            bodyScratchQuotaText.setText(getString(
                                    R.string.bj_quota_unit_thousand, bodyScratchQuota / 1000));
                        }
                        refreshTotals();
                        refreshExpenseTexts();
                    } else if (which == 0) {
                        // Indexes 0 to 3 map to 2000, 5000, 10000 and 20000, the order
                        // bodyScratchOptions must follow.
                        bodyScratchQuota = 2000;
                    } else if (which == 1) {
                        bodyScratchQuota = 5000;
                    } else if (which == 2) {
                        bodyScratchQuota = 10000;
                    } else if (which == 3) {
                        bodyScratchQuota = 20000;
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        bodyScratchQuota = bodyScratchQuotaBefore;
                    }
                }
            };
            if (bodyScratchQuota != null) {
                if (bodyScratchQuota == 2000) {
                    builder.setSingleChoiceItems(bodyScratchOptions, 0, listener);
                } else if (bodyScratchQuota == 5000) {
                    builder.setSingleChoiceItems(bodyScratchOptions, 1, listener);
                } else if (bodyScratchQuota == 10000) {
                    builder.setSingleChoiceItems(bodyScratchOptions, 2, listener);
                } else if (bodyScratchQuota == 20000) {
                    builder.setSingleChoiceItems(bodyScratchOptions, 3, listener);
                }
            } else {
                // First opening preselects 5000 and records it as last confirmed; bodyScratchQuota
                // stays null until a tap.
                builder.setSingleChoiceItems(bodyScratchOptions, 1, listener);
                lastBodyScratchQuota = 5000;
            }
            builder.setPositiveButton(R.string.bj_ok, listener);
            restoreOnCancel(builder, listener);
            builder.create().show();
        } else if (id == R.id.relativelayout_si_ji_ze_ren_xian) {
            // Driver seat dialog: indexes 0 to 4 map to 10000 through 50000 in steps of 10000,
            // shown in ten-thousands.
            final Integer driverSeatQuotaBefore = driverSeatQuota;
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (driverSeatQuota == null) {
                            return;
                        } else if (lastDriverSeatQuota == driverSeatQuota) {
                            return;
                        }
                        lastDriverSeatQuota = driverSeatQuota;
                        driverSeatQuotaText.setText(getString(R.string.bj_quota_unit_ten_thousand,
                                driverSeatQuota / 10000));
                        refreshTotals();
                        refreshExpenseTexts();
                    } else if (which == 0) {
                        driverSeatQuota = 10000;
                    } else if (which == 1) {
                        driverSeatQuota = 20000;
                    } else if (which == 2) {
                        driverSeatQuota = 30000;
                    } else if (which == 3) {
                        driverSeatQuota = 40000;
                    } else if (which == 4) {
                        driverSeatQuota = 50000;
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        driverSeatQuota = driverSeatQuotaBefore;
                    }
                }
            };
            if (driverSeatQuota != null) {
                if (driverSeatQuota == 10000) {
                    builder.setSingleChoiceItems(driverSeatOptions, 0, listener);
                } else if (driverSeatQuota == 20000) {
                    builder.setSingleChoiceItems(driverSeatOptions, 1, listener);
                } else if (driverSeatQuota == 30000) {
                    builder.setSingleChoiceItems(driverSeatOptions, 2, listener);
                } else if (driverSeatQuota == 40000) {
                    builder.setSingleChoiceItems(driverSeatOptions, 3, listener);
                } else if (driverSeatQuota == 50000) {
                    builder.setSingleChoiceItems(driverSeatOptions, 4, listener);
                }
            } else {
                // First opening preselects 20000 and records it as last confirmed, leaving
                // driverSeatQuota null until a tap.
                builder.setSingleChoiceItems(driverSeatOptions, 1, listener);
                lastDriverSeatQuota = 20000;
            }
            builder.setPositiveButton(R.string.bj_ok, listener);
            restoreOnCancel(builder, listener);
            builder.create().show();
        } else if (id == R.id.relativelayout_cheng_ke_ze_ren_xian) {
            // Passenger seat dialog mirrors the driver one, with its own fields and the same
            // option array.
            final Integer passengerSeatQuotaBefore = passengerSeatQuota;
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (passengerSeatQuota == null) {
                            return;
                        } else if (lastPassengerSeatQuota == passengerSeatQuota) {
                            return;
                        }
                        lastPassengerSeatQuota = passengerSeatQuota;
                        passengerSeatQuotaText.setText(getString(
                                R.string.bj_quota_unit_ten_thousand, passengerSeatQuota / 10000));
                        refreshTotals();
                        refreshExpenseTexts();
                    } else if (which == 0) {
                        passengerSeatQuota = 10000;
                    } else if (which == 1) {
                        passengerSeatQuota = 20000;
                    } else if (which == 2) {
                        passengerSeatQuota = 30000;
                    } else if (which == 3) {
                        passengerSeatQuota = 40000;
                    } else if (which == 4) {
                        passengerSeatQuota = 50000;
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        passengerSeatQuota = passengerSeatQuotaBefore;
                    }
                }
            };
            if (passengerSeatQuota != null) {
                if (passengerSeatQuota == 10000) {
                    builder.setSingleChoiceItems(passengerSeatOptions, 0, listener);
                } else if (passengerSeatQuota == 20000) {
                    builder.setSingleChoiceItems(passengerSeatOptions, 1, listener);
                } else if (passengerSeatQuota == 30000) {
                    builder.setSingleChoiceItems(passengerSeatOptions, 2, listener);
                } else if (passengerSeatQuota == 40000) {
                    builder.setSingleChoiceItems(passengerSeatOptions, 3, listener);
                } else if (passengerSeatQuota == 50000) {
                    builder.setSingleChoiceItems(passengerSeatOptions, 4, listener);
                }
            } else {
                builder.setSingleChoiceItems(passengerSeatOptions, 1, listener);
                lastPassengerSeatQuota = 20000;
            }
            builder.setPositiveButton(R.string.bj_ok, listener);
            restoreOnCancel(builder, listener);
            builder.create().show();
        } else if (id == R.id.textview_whole_insurance) {
            if (insuranceType == InsuranceType.WHOLE_INSURANCE) {
                return;
            }
            enableInsuranceCheckBoxes();
            wholeInsuranceButton.setSelected(true);
            economyInsuranceButton.setSelected(false);
            basicInsuranceButton.setSelected(false);
            insuranceType = InsuranceType.WHOLE_INSURANCE;
            // Checks all ten boxes after re-enabling them; each box that changes passes through
            // onCheckedChanged, which adds its cover to the calculator.
            for (CheckBox checkBox : checkBoxes) {
                checkBox.setChecked(true);
            }
            refreshTotals();
        } else if (id == R.id.textview_economy_insurance) {
            if (insuranceType == InsuranceType.ECONOMY_INSURANCE) {
                return;
            }
            enableInsuranceCheckBoxes();
            wholeInsuranceButton.setSelected(false);
            economyInsuranceButton.setSelected(true);
            basicInsuranceButton.setSelected(false);
            insuranceType = InsuranceType.ECONOMY_INSURANCE;
            // Economy keeps third party, vehicle damage, no-deductible, driver seat and passenger
            // seat checked and unchecks the other five.
            for (CheckBox checkBox : checkBoxes) {
                if (checkBox.getId() == thirdPartyCheckBox.getId()
                        || checkBox.getId() == vehicleDamageCheckBox.getId()
                        || checkBox.getId() == noDeductibleCheckBox.getId()
                        || checkBox.getId() == driverSeatCheckBox.getId()
                        || checkBox.getId() == passengerSeatCheckBox.getId()) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }

            }
            refreshTotals();
        } else if (id == R.id.textview_basic_insurance) {
            if (insuranceType == InsuranceType.BASIC_INSURANCE) {
                return;
            }
            enableInsuranceCheckBoxes();
            wholeInsuranceButton.setSelected(false);
            economyInsuranceButton.setSelected(false);
            basicInsuranceButton.setSelected(true);
            insuranceType = InsuranceType.BASIC_INSURANCE;
            // Basic keeps only third party, vehicle damage and no-deductible checked.
            for (CheckBox checkBox : checkBoxes) {
                if (checkBox.getId() == thirdPartyCheckBox.getId()
                        || checkBox.getId() == vehicleDamageCheckBox.getId()
                        || checkBox.getId() == noDeductibleCheckBox.getId()) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
            refreshTotals();
        } else if (id == R.id.radiobutton_downpayment_ratio_30) {
            // The ratio is only ever assigned these same float literals, so the exact comparison
            // matches; an unchanged ratio skips the redraw.
            if (downPaymentRatio == 0.3f) {
                return;
            }
            downPaymentRatio = 0.3f;
            refreshTotals();
        } else if (id == R.id.radiobutton_downpayment_ratio_40) {
            if (downPaymentRatio == 0.4f) {
                return;
            }
            downPaymentRatio = 0.4f;
            refreshTotals();
        } else if (id == R.id.radiobutton_downpayment_ratio_50) {
            if (downPaymentRatio == 0.5f) {
                return;
            }
            downPaymentRatio = 0.5f;
            refreshTotals();
        } else if (id == R.id.radiobutton_downpayment_ratio_60) {
            if (downPaymentRatio == 0.6f) {
                return;
            }
            downPaymentRatio = 0.6f;
            refreshTotals();
        } else if (id == R.id.radiobutton_repayment_term_1) {
            // Terms 1 to 5 map to 12, 24, 36, 48 and 60 months.
            if (repaymentTerm == 12) {
                return;
            }
            repaymentTerm = 12;
            refreshTotals();
        } else if (id == R.id.radiobutton_repayment_term_2) {
            if (repaymentTerm == 24) {
                return;
            }
            repaymentTerm = 24;
            refreshTotals();
        } else if (id == R.id.radiobutton_repayment_term_3) {
            if (repaymentTerm == 36) {
                return;
            }
            repaymentTerm = 36;
            refreshTotals();
        } else if (id == R.id.radiobutton_repayment_term_4) {
            if (repaymentTerm == 48) {
                return;
            }
            repaymentTerm = 48;
            refreshTotals();
        } else if (id == R.id.radiobutton_repayment_term_5) {
            if (repaymentTerm == 60) {
                return;
            }
            repaymentTerm = 60;
            refreshTotals();
        } else if (id == R.id.textview_floor_price) {
            // Needs both a loaded car and an id, so clicks before car details arrive do nothing.
            if (car == null || carId == null) return;
            Analytics.onEvent(this, "592_xzdj");
            AskFloorPriceActivity.enterActivity(this, carId, AskFloorPriceActivity.PICKCAR_TYPE, AskFloorPriceActivity.ORDER_TYPE_ASK_PRICE, null, -1, null);

        }
    }

    /**
     * Recomputes every total from the calculator and writes them out.
     */
    private void refreshTotals() {
        // Read before the package selection below, then reused for the labels and the loan
        // figures.
        int requiredExpense = calculator.getRequiredExpense();
        requiredExpenseText.setText(numberFormat.format(requiredExpense));
        // Only the three packages change the calculator's selection; OPTIONAL_INSURANCE matches no
        // case and keeps the covers set by onCheckedChanged.
        switch (insuranceType) {
            case BASIC_INSURANCE:
                calculator.selectBasicInsurance();
                break;
            case ECONOMY_INSURANCE:
                calculator.selectEconomyInsurance();
                break;
            case WHOLE_INSURANCE:
                calculator.selectWholeInsurance();
                break;
        }
        // Quota and import choices are passed as they are, null when never confirmed.
        int businessInsuranceFee = calculator.getBusinessInsurance(thirdPartyQuota, imported, bodyScratchQuota, driverSeatQuota, passengerSeatQuota);
        businessInsuranceTotalText.setText(numberFormat.format(businessInsuranceFee));
        // Full-payment total is price plus required expense plus commercial insurance, for example
        // 200000 + 20000 + 5000 = 225000.
        totalExpenseText.setText(numberFormat.format(carPrice
                + requiredExpense
                + businessInsuranceFee));
        nakedCarPriceText.setText(numberFormat.format(carPrice));
        totalRequiredExpenseText.setText(numberFormat.format(requiredExpense));
        businessInsuranceText.setText(numberFormat.format(businessInsuranceFee));
        carModelText.setText(carName);
        // Writing the price field re-enters its TextWatcher, which acts only when the new text
        // differs from the text before the change.
        nakedCarPriceInput.setText(numberFormat.format(carPrice));
        refreshMonthlyPayment(requiredExpense, businessInsuranceFee);
    }

    /**
     * The down payment is the price share plus all required expense and insurance; total adds
     * every instalment; interest is instalments minus the financed share. With price 200000, ratio
     * 0.3, required 20000, insurance 5000, 36 months and an instalment of 4500: down payment
     * 85000, total 85000 + 162000 = 247000, interest 162000 - 140000 = 22000.
     */
    private void refreshMonthlyPayment(Integer requiredExpense, Integer businessInsuranceFee) {
        // Instalment comes from the calculator for the chosen term and ratio.
        double monthlyPayment = calculator.getMonthlyPayment(repaymentTerm, downPaymentRatio);
        // Kept in float because downPaymentRatio is a Float, and rounded only for display.
        float downPayment = carPrice * downPaymentRatio
                + requiredExpense
                + businessInsuranceFee;
        double total = downPayment + monthlyPayment * repaymentTerm;
        double interest = monthlyPayment * repaymentTerm - carPrice * (1 - downPaymentRatio);

        downPaymentText.setText(numberFormat.format(Math.round(downPayment)));
        // The title text is formatted with the term in months.
        monthlyPaymentTitleText.setText(getString(R.string.bj_monthly_payment, repaymentTerm));
        monthlyPaymentText.setText(numberFormat.format(Math.round(monthlyPayment)));
        loanTotalText.setText(numberFormat.format(Math.round(total)));
        interestText.setText(numberFormat.format(Math.round(interest)));
    }

    /**
     * Writes each cover's own premium label, whether or not its box is checked, using the current
     * quota and import choices.
     */
    private void refreshExpenseTexts() {
        thirdPartyExpenseText.setText(numberFormat.format(calculator.getThirdPartyInsurance(thirdPartyQuota)));
        vehicleDamageExpenseText.setText(numberFormat.format(calculator.getVehicleDamageInsurance()));
        noDeductibleExpenseText.setText(numberFormat.format(calculator.getNoDeductibleInsurance(thirdPartyQuota)));
        fullTheftExpenseText.setText(numberFormat.format(calculator.getTheftInsurance()));
        glassExpenseText.setText(numberFormat.format(calculator.getGlassInsurance(imported)));
        spontaneousCombustionExpenseText.setText(numberFormat.format(calculator.getSpontaneousCombustionInsurance()));
        waterDamageExpenseText.setText(numberFormat.format(calculator.getWaterDamageInsurance()));
        bodyScratchExpenseText.setText(numberFormat.format(calculator.getBodyScratchInsurance(bodyScratchQuota)));
        driverSeatExpenseText.setText(numberFormat.format(calculator.getDriverSeatInsurance(driverSeatQuota)));
        passengerSeatExpenseText.setText(numberFormat.format(calculator.getPassengerSeatInsurance(passengerSeatQuota)));
    }

    /**
     * Single entry point for a new price: calculator first, then the field, then all three
     * redraws, since they read both.
     */
    private void setCarPrice(int carPrice) {
        calculator.setCarPrice(carPrice);
        this.carPrice = carPrice;
        refreshTotals();
        refreshRequiredExpenses();
        refreshExpenseTexts();
    }

    /**
     * Writes the four required-cost labels from the calculator; callers run it on price, car data
     * or rate changes, not on insurance changes.
     */
    private void refreshRequiredExpenses() {
        purchaseTaxText.setText(numberFormat.format(calculator.getPurchaseTax()));
        compulsoryInsuranceText.setText(numberFormat.format(calculator.getCompulsoryInsurance()));
        vehicleTaxText.setText(numberFormat.format(calculator.getVehicleTax()));
        plateFeeText.setText(numberFormat.format(calculator.getPlateFee()));
    }

    /**
     * Sends Cancel and any dialog cancel to the listener as BUTTON_NEGATIVE, so every quota dialog
     * restores its earlier value the same way.
     */
    private void restoreOnCancel(AlertDialog.Builder builder, final DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(R.string.bj_cancel, listener);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up views; EventBus registration here pairs with
        // unregister in onDestroy.
        setContentView(R.layout.bj_activity_car_expense_calculator);
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A new car resets the price to 0 so updateCarInfo derives it from the new car's reference
     * price, then the details are reloaded; the rate configuration is not fetched again.
     */
    @Subscribe
    public void onEventCarSelected(CarSelectedEvent event) {
        carPrice = 0;
        carId = event.carId;
        loadCarDetail();
    }
}
