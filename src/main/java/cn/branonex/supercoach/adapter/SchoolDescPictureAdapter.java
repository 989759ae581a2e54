/*
 * Shows school environment pictures from a list of URLs. Each row is sized to one third of the
 * screen width and loaded with Glide, with a default cover as placeholder. setData swaps in the
 * caller's list and refreshes, and with no list set the adapter reports zero rows.
 */
package cn.branonex.supercoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.DensityUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class SchoolDescPictureAdapter extends BaseAdapter {

    class ViewHolder {
        ImageView schoolEnvironment;
    }

    private Context mContext;
    private List<String> mDatas;

    public SchoolDescPictureAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Screen width is read on every bind; a width of 1080 gives 360 per image, and integer
        // division drops the remainder, so 1081 also gives 360.
        int screenWidth = DensityUtils.getScreenWidth(mContext);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_school_desc_picture_item, parent, false);
            holder.schoolEnvironment = convertView.findViewById(R.id.school_desc_environment_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String url = mDatas.get(position);
        // The inflated item's params are changed in place and set back on the view so the new
        // width takes effect.
        ViewGroup.LayoutParams params = holder.schoolEnvironment.getLayoutParams();
        params.width = screenWidth / 3;
        holder.schoolEnvironment.setLayoutParams(params);
        // Glide.with(mContext) ties the load to that context's lifecycle, and the placeholder
        // shows until the image arrives.
        Glide.with(mContext).load(url)
                .placeholder(R.drawable.default_school_cover)
                .into(holder.schoolEnvironment);
        return convertView;
    }

    public void setData(List<String> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }
}
