/*
 * Drives a loan-application form where ten attributes are picked from single-choice dialogs and a
 * certificate number is typed into a text field. The model arrives as a serializable intent extra,
 * or is created empty, and its stored integer choices are shown as the matching labels. Confirming
 * a dialog writes the chosen index back through a reflective setter named from keyStr and stores a
 * weight string in the model's percent map under the same key. showTip checks the typed number
 * against the chosen certificate type and sets or nulls the certificateType weight. finish copies
 * the number into the model and returns it with RESULT_OK.
 */
package cn.branonex.baojia.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.ApplyLoanInfo;
import cn.branonex.baojia.utils.ToastUtils2;
import cn.branonex.baojia.utils.PriceUtils;
import cn.branonex.baojia.utils.IdCardValidator;
import cn.branonex.baojia.widget.CustomEditText;

import com.dratetia.libraries.clui.dialog.DialogFactory;

public class ApplyLoanFillInfoActivity extends BaseActionBarActivity implements View.OnClickListener{
	
	/**
	 * Same key is used to read the incoming model in onCreate and to attach the edited model in
	 * finish.
	 */
	public static String EXTRAL_MODEL = "extral_model";
	/**
	 * Each key is a property name: the reflective helpers capitalise it and add get or set, so
	 * "career" becomes getCareer and setCareer(int). The same string is the key in the percent
	 * map. onClick uses indices 0 to 9.
	 */
	public static String[] keyStr = new String[]{
		"career",
		"income",
		"certificateType",
		"isHaveDrivingLicense",
		"maritalStatus",
		"credit",
		"education",
		"houseState",
		"insurance",
		"funds",
		"userName",
		"userTel"
	};
	
	/**
	 * An option's position in its array is the int stored in the model; for example an income of 2
	 * shows "5000-8000元". Reordering an array changes what existing stored values mean.
	 */
	public String[] jobStr = new String[]{ "事业单位","上班族","企业主","个体户","无固定工作" };
	public String[] gongZiStr = new String[]{ "3000元以下","3000-5000元","5000-8000元","8000-12000元","12000-20000元","20000元以上" };
	public String[] signStr = new String[]{ "身份证","护照","军官证" };
	public String[] jiaZhaoStr = new String[]{ "有驾照(考取中)","无驾照" };
	public String[] hunYinStr = new String[]{ "单身","已婚" };
	public String[] xinYongStr = new String[]{ "信用良好","少数预期","长期多次逾期","无信用记录" };
	public String[] xueLiStr = new String[]{ "初中及以下","高中或技校或职业学校","大专","本科","硕士及以上" };
	public String[] zhuFangStr = new String[]{ "自有全款房","自由贷款房","租赁" };
	public String[] benDiStr = new String[]{ "有本地社保","无本地社保" };
	public String[] gongJiStr = new String[]{ "有公积金","无公积金" };
	
	public TextView tvOne;
	public TextView tvTwo;
	public TextView tvThree;
	public TextView tvFive;
	public TextView tvSix;
	public TextView tvSeven;
	public TextView tvEight;
	public TextView tvNine;
	public TextView tvTen;
	public TextView tvEleven;
	/**
	 * The certificate number is the only entry typed rather than picked, and onClick has no branch
	 * for viewFour.
	 */
	public CustomEditText etFour;
	
	public View viewOne;
	public View viewTwo;
	public View viewThree;
	public View viewFour;
	public View viewFive;
	public View viewSix;
	public View viewSeven;
	public View viewEight;
	public View viewNine;
	public View viewTen;
	public View viewEleven;
	/**
	 * Shown when the number is empty, the type is unset, or an ID-card number fails validation.
	 */
	public ImageView warnErrorIv;
	
	ApplyLoanInfo applyModel;
	/**
	 * Shared by both listeners of the open dialog: the item listener writes it, and the confirm
	 * button reads it.
	 */
	private int selectedIndex; 
	
	View mainApplyView;
	
	private void initNavigationBar() {
        setTitle("完善资料");
    }
	
	@Override
	public void finish() {
		// If the keyboard is still up, the number is validated so the certificateType weight
		// matches it. Finishing goes ahead whatever the result.
		if(isSoftVisible()){
			showTip();
		}
		
		Intent intent = new Intent();
        // The typed number reaches the model only here, just before it is returned.
        applyModel.certificateNumber = etFour.getText().toString();
        intent.putExtra(EXTRAL_MODEL, applyModel);
        setResult(RESULT_OK, intent);
        super.finish();
	}
	
	/**
	 * 根据key，获取applyModel中的成员变量值
	 * @param key 
	 * @return int
	 */
	public int getValueByKey(String key){
		// An empty key gives 0, the same as the first option.
		if (TextUtils.isEmpty(key)){
			return 0;
		}
		Class ownerClass = applyModel.getClass();
		// "houseState" becomes "HouseState", so getHouseState is looked up.
		String name = key.substring(0, 1).toUpperCase()+key.substring(1, key.length());
		Integer value = 0;
		try {
			Method method = ownerClass.getMethod("get" + name);
			// The boxed getter result is cast to Integer. Any failure, such as a missing getter,
			// is swallowed and 0 is returned.
			value = (Integer)method.invoke(applyModel);
		} catch (Exception e) {
		}
		return value;
	}
	
	/**
	 * 输入法是否打开
	 * @return boolean
	 */
	public boolean isSoftVisible(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Treats an editor connected to the input method as meaning the keyboard is open.
		return imm.isAcceptingText();
	}

	@Override
	public void onClick(View v) {
		if (viewOne==v){
			updateData(tvOne,keyStr[0], jobStr, "0.07","选择职业");
		}else if (viewTwo==v){
			updateData(tvTwo,keyStr[1], gongZiStr,"0.1","选择工资收入");
		}else if (viewThree==v){
			updateData(tvThree,keyStr[2], signStr,"0.12","选择证件类型");
		}else if (viewFive==v){
			updateData(tvFive,keyStr[3], jiaZhaoStr,"0.07","选择驾照状态");
		}else if (viewSix==v){
			updateData(tvSix,keyStr[4], hunYinStr,"0.05","选择婚姻状态");
		}else if (viewSeven==v){
			updateData(tvSeven,keyStr[5], xinYongStr,"0.07","选择信用记录");
		}else if (viewEight==v){
			updateData(tvEight,keyStr[6], xueLiStr,"0.07","选择学历");
		}else if (viewNine ==v){
			updateData(tvNine,keyStr[7], zhuFangStr,"0.07","选择住房状况");
		}else if (viewTen==v){
			updateData(tvTen,keyStr[8], benDiStr,"0.07","选择社保状况");
		}else if (viewEleven==v){
			updateData(tvEleven,keyStr[9], gongJiStr,"0.07","选择公积金状况");
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_apply_loan_fill_info);
        initNavigationBar();
       
        // If the caller sent no model, an empty one is used so every later access has an object.
        applyModel = (ApplyLoanInfo) getIntent().getSerializableExtra(EXTRAL_MODEL);
        if (applyModel==null){
        	applyModel = new ApplyLoanInfo();
        }
        mainApplyView = findViewById(R.id.main_apply_view);
        viewOne = findViewById(R.id.layout_one);
        tvOne = findViewById(R.id.tv_one_content);
        viewOne.setOnClickListener(this);
        
        viewTwo = findViewById(R.id.layout_two);
        tvTwo = findViewById(R.id.tv_two_content);
        viewTwo.setOnClickListener(this);
        
        viewThree = findViewById(R.id.layout_three);
        tvThree = findViewById(R.id.tv_three_content);
        viewThree.setOnClickListener(this);
        
        viewFour = findViewById(R.id.layout_four);
        etFour = findViewById(R.id.et_four_content);
        warnErrorIv = findViewById(R.id.iv_four_go);
        viewFour.setOnClickListener(this);
        // The cursor stays hidden until the field is tapped, when the click listener below turns
        // it on.
        etFour.clearFocus();
        etFour.setCursorVisible(false);
        
        viewFive = findViewById(R.id.layout_five);
        tvFive = findViewById(R.id.tv_five_content);
        viewFive.setOnClickListener(this);
        
        viewSix = findViewById(R.id.layout_six);
        tvSix = findViewById(R.id.tv_six_content);
        viewSix.setOnClickListener(this);
        
        viewSeven = findViewById(R.id.layout_seven);
        tvSeven = findViewById(R.id.tv_seven_content);
        viewSeven.setOnClickListener(this);
        
        viewEight =findViewById(R.id.layout_eight);
        tvEight = findViewById(R.id.tv_eight_content);
        viewEight.setOnClickListener(this);
        
        viewNine = findViewById(R.id.layout_nine);
        tvNine = findViewById(R.id.tv_nine_content);
        viewNine.setOnClickListener(this);
        
        viewTen =  findViewById(R.id.layout_ten);
        tvTen = findViewById(R.id.tv_ten_content);
        viewTen.setOnClickListener(this);
        
        viewEleven = findViewById(R.id.layout_eleven);
        tvEleven = findViewById(R.id.tv_eleven_content);
        viewEleven.setOnClickListener(this);
        
        // A negative stored value means no choice and leaves the label as laid out. A non-negative
        // value indexes the array directly, so it must be below the array's length.
        int value = applyModel.career;
        if (value>=0){
            tvOne.setText(PriceUtils.safeString(jobStr[value]));
        }
        
        value = applyModel.income;
        if (value>=0){
            tvTwo.setText(PriceUtils.safeString(gongZiStr[value]));
        }
        value = applyModel.certificateType;
        if (value>=0){
            tvThree.setText(PriceUtils.safeString(signStr[value]));
        }
        
        etFour.setText(PriceUtils.safeString(applyModel.certificateNumber));
        
        String number = etFour.getText().toString();
        // A restored number is checked only while the keyboard reports active. Type 0 runs the
        // ID-card check, and other non-negative types leave the icon as it is.
        if (!TextUtils.isEmpty(number)){
        	if (isSoftVisible()){
        		value = applyModel.certificateType;
            	if (value<0){
                	warnErrorIv.setVisibility(View.VISIBLE);
                }else if (value==0){
                	if(!IdCardValidator.isValid(number)){
                		warnErrorIv.setVisibility(View.VISIBLE);
                    }else{
                    	warnErrorIv.setVisibility(View.GONE);
                    }
                }
        	}
        }else{
        	warnErrorIv.setVisibility(View.GONE);
        }
        
        value = applyModel.isHaveDrivingLicense;
        if (value>=0){
            tvFive.setText(PriceUtils.safeString(jiaZhaoStr[value]));
        }
        
        value = applyModel.maritalStatus;
        if (value>=0){
            tvSix.setText(PriceUtils.safeString(hunYinStr[value]));
        }
        
        value = applyModel.credit;
        if (value>=0){
            tvSeven.setText(PriceUtils.safeString(xinYongStr[value]));
        }
        
        value = applyModel.education;
        if (value>=0){
            tvEight.setText(PriceUtils.safeString(xueLiStr[value]));
        }
        
        value = applyModel.houseState;
        if (value>=0){
            tvNine.setText(PriceUtils.safeString(zhuFangStr[value]));
        }
        
        value = applyModel.insurance;
        if (value>=0){
            tvTen.setText(PriceUtils.safeString(benDiStr[value]));
        }
        
        value = applyModel.funds;
        if (value>=0){
            tvEleven.setText(PriceUtils.safeString(gongJiStr[value]));
        }
        
        etFour.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks that the user has tapped the field, so the back-key check below runs only
				// after real editing began.
				etFourTouched = true;
				etFour.setCursorVisible(true);
			}
		});
        
        etFour.setListener(new CustomEditText.OnImeBackListener() {
			
			@Override
			public void onImeDismiss() {
				
			}
			
			@Override
			public void onImeBack(KeyEvent event) {
				// Pressing back while the keyboard is open validates the number before the
				// keyboard closes.
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
					if (etFourTouched && isSoftVisible()){
						showTip();
	        		}
				}
				
			}
        });
        etFour.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        	
        	@Override  
		     public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        		// The Done action validates. Returning false leaves the editor's default handling
        		// of the action in place.
        		if(actionId == EditorInfo.IME_ACTION_DONE){
        			showTip();
        		}
                return false;
		     }
		});
        
	}
	
	/**
	 * Set by the field's click listener and read by the back-key listener.
	 */
	boolean etFourTouched = false;
	
	/**
	 * 设置applyModel中的成员变量值
	 * @param key 变量
	 * @param value int值
	 */
	public void setValueByKey(String key,int value){
		if (TextUtils.isEmpty(key)){
			return;
		}
		Class ownerClass = applyModel.getClass();
		String name = key.substring(0, 1).toUpperCase()+key.substring(1, key.length());
		try {
			// Needs a setter taking a primitive int. On failure the stack trace is printed and the
			// model stays unchanged.
			Method method = ownerClass.getMethod("set" + name,new Class[]{int.class});
			method.invoke(applyModel, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 验证证件号码的有效性
	 */
	public void showTip(){
        String value = etFour.getText().toString();
        // Emptiness is checked first, so the type checks below always see a non-empty number.
        if (TextUtils.isEmpty(value)){
        	ToastUtils2.show(this, "请输入证件号码");
        	warnErrorIv.setVisibility(View.VISIBLE);
        	// The key is kept with a null value instead of being removed.
        	applyModel.percent.put("certificateType", null);
        	return;
        }
        int type = applyModel.certificateType;
        if (type<0){
        	ToastUtils2.show(this, "请选择证件");
        	warnErrorIv.setVisibility(View.VISIBLE);
        	applyModel.percent.put("certificateType", null);
        }else if (type ==0){
        	if(!IdCardValidator.isValid(value)){
        		ToastUtils2.show(this, "请输入正确的证件号码");
            	warnErrorIv.setVisibility(View.VISIBLE);
            	applyModel.percent.put("certificateType", null);
            }else{
            	warnErrorIv.setVisibility(View.GONE);
            	applyModel.percent.put("certificateType", "0.12");
            }
        }else if (type ==1){
        	warnErrorIv.setVisibility(View.GONE);
        	applyModel.percent.put("certificateType", "0.12");
        }else {
        	warnErrorIv.setVisibility(View.GONE);
        	applyModel.percent.put("certificateType", "0.12");
        }
        
	}
	
	/**
	 * 更新数据，和比例数据
	 * @param item item点对应的view
	 * @param key item点对应applyModel的key
	 * @param array 数组
	 * @param persent 比例
	 * @param title 弹出框标题
	 */
	public void updateData(final TextView item,final String key,final String[] array,final String persent,String title){
		// Preselects the stored choice. A negative value leaves the dialog with nothing checked.
		selectedIndex = getValueByKey(key);
		DialogFactory.newAlertBuilder(this).setTitle(title).setSingleChoiceItems(array, selectedIndex, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedIndex = which;
			}
		})
		.setNegativeButton("取消", null)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With nothing stored and nothing tapped, selectedIndex is still negative, so
				// confirming writes nothing.
				if (selectedIndex<0){
					return;
				}else{
					item.setText(array[selectedIndex]);
					//证件号码为空的话，不处理
					if("certificateType".equals(key)){
						// Checks the live field, so a number typed in this session counts.
						if (!TextUtils.isEmpty(etFour.getText().toString())){
							// Without a number, choosing a type updates the label and the stored
							// index but sets no weight.
							applyModel.percent.put(key, persent);
						}
					}else{
						applyModel.percent.put(key, persent);
					}
					//选择了证件类型，但是证件号码为空
					if("certificateType".equals(key)){
						if (TextUtils.isEmpty(etFour.getText().toString())){
							ToastUtils2.show(ApplyLoanFillInfoActivity.this, "请输入证件号");
						}
					}
					
					// Writes the index last. For example, picking "大专" for education stores 2
					// through setEducation after "0.07" was put under "education".
					setValueByKey(key, selectedIndex);
				}
				dialog.cancel();
			}
		}).create().show();
	}
}
