/*
 * Shows car types in a RecyclerView and reports row taps by position to a single listener. Each
 * row has an icon marked by the type's checked state, a name and an optional subtitle. The list is
 * shared with the caller. addItems and setItems change it in place without notifying the view, so
 * callers must call a notify method afterwards.
 */
package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.CarType;
import cn.branonex.drivingtest.utils.DensityUtils;
import java.util.List;

/**
 * 车型选择Adapter
 */
public class CarTypeAdapter extends RecyclerView.Adapter<CarTypeAdapter.CarTypeViewHolder> {
	/**
	 * Held by reference, not copied. Only getItemCount treats null as empty; addItems, setItems
	 * and binding need it non-null.
	 */
	protected List<CarType> items;
	private Context context;
	/**
	 * A quarter of the display width in pixels, using integer division. For example, a 1080 px
	 * wide screen gives 270.
	 */
	private int itemWidth;

	public CarTypeAdapter(Context context, List<CarType> mContent) {
		this.context = context;
		this.items = mContent;
		itemWidth = DensityUtils.getDisplayMetrics(context).widthPixels / 4;
	}

	private OnItemClickListener listener;

	public interface OnItemClickListener {

		public void onItemClick(int position);
	}

	/**
	 * Does nothing when no listener has been set.
	 */
	private void notifyItemClick(final int position, View v) {
		if (null != listener) {
			listener.onItemClick(position);
		}
	}

	/**
	 * Appends only the types not already present by equals, keeping their order. Because each add
	 * is seen by later contains checks, a type repeated inside carTypes is added just once.
	 * Returns false only for a null list.
	 */
	public boolean addItems(List<CarType> carTypes) {
		if (carTypes != null) {
			for (int i = 0; i < carTypes.size(); i++) {
				CarType carType = carTypes.get(i);
				if (!items.contains(carType)) {
					items.add(carType);
				}
			}
			return true;
		}
		return false;
	}

	public CarType getItem(int position) {
		// Returns null outside 0..size-1 instead of throwing.
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	public OnItemClickListener getItemClickListener() {
		return listener;
	}

	@Override
	public int getItemCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public void onBindViewHolder(CarTypeViewHolder viewHolder, final int position) {

		CarType carType = getItem(position);
		// setSelected lets a selector drawable on the icon show whether the type is checked.
		viewHolder.imgIcon.setSelected(carType.isChecked);
		viewHolder.imgIcon.setImageResource(carType.resId);
		viewHolder.titleTv.setText(carType.name);

		// Both branches set visibility because a recycled holder keeps the previous row's state.
		if(TextUtils.isEmpty(carType.subName)) {
			viewHolder.subTitle.setVisibility(View.GONE);
		} else {
			viewHolder.subTitle.setText(carType.subName);
			viewHolder.subTitle.setVisibility(View.VISIBLE);
		}

		// Reports the position the row was bound with.
		viewHolder.itemView.setOnClickListener(v -> notifyItemClick(position, v));
	}

	@Override
	public CarTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_set_car_type, parent, false);

		return new CarTypeViewHolder(itemView);
	}

	public void setItems(List<CarType> content) {
		// Clears first, so passing null leaves the list empty.
		items.clear();
		if (content != null) {
			items.addAll(content);
		}
	}

	public class CarTypeViewHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.img_icon)
		ImageView imgIcon;
		@Bind(R.id.title_tv)
		TextView titleTv;
		@Bind(R.id.sub_title_tv)
		TextView subTitle;

		public CarTypeViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	public void setItemClickListener(OnItemClickListener mOnItemClickListener) {
		listener = mOnItemClickListener;
	}


}
