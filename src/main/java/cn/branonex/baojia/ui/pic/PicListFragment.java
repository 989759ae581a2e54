package cn.branonex.baojia.ui.pic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.event.CarSelectEvent;
import cn.branonex.baojia.model.CarPicModel;
import cn.branonex.baojia.model.PicCommonModel;
import cn.branonex.baojia.model.PicListResponse;
import cn.branonex.baojia.model.PicModel;
import cn.branonex.baojia.ui.CarShowNewPhotoActivity;

import com.bumptech.glide.Glide;
import com.dratetia.support.network.ApiServiceFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The pictures of one category of a series, three to a row, filtered by the browser's car and
 * color; scrolling to the end loads the next page, a tap opens the picture viewer at that picture.
 * A new car or color (CarSelectEvent) starts the list again.
 */
public class PicListFragment extends Fragment {
    private static final int PAGE_SIZE = 30;
    private String seriesId;
    private String cateId;
    private final List<CarPicModel> pictures = new ArrayList<>();
    private int page = 1;
    private int generation;
    private boolean loading;
    private boolean noMore;
    private PicAdapter adapter;
    private TextView emptyView;

    public static PicListFragment newInstance(String seriesId, String cateId) {
        PicListFragment fragment = new PicListFragment();
        Bundle args = new Bundle();
        args.putString("series_id", seriesId);
        args.putString("cate_id", cateId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        seriesId = args == null ? "" : args.getString("series_id", "");
        cateId = args == null ? "" : args.getString("cate_id", "");
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bj_fragment_pic_list, container, false);
        RecyclerView list = view.findViewById(R.id.pic_list);
        emptyView = view.findViewById(R.id.pic_empty);
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        list.setLayoutManager(manager);
        adapter = new PicAdapter();
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!loading && !noMore && manager.findLastVisibleItemPosition() >= pictures.size() - 3) {
                    load();
                }
            }
        });
        load();
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(CarSelectEvent event) {
        generation++;
        pictures.clear();
        page = 1;
        noMore = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            load();
        }
    }

    private String carId() {
        return getActivity() instanceof PicMainListActivity ? ((PicMainListActivity) getActivity()).getCarId() : "";
    }

    private String colorId() {
        return getActivity() instanceof PicMainListActivity ? ((PicMainListActivity) getActivity()).getColorId() : "";
    }

    private void load() {
        loading = true;
        final int asked = page;
        final int gen = generation;
        ApiServiceFactory.create(ApiService.class)
                .getCarPictureList(seriesId, carId(), colorId(), cateId, String.valueOf(asked), PAGE_SIZE)
                .enqueue(new Callback<PicListResponse>() {
                    @Override
                    public void onResponse(Call<PicListResponse> call, Response<PicListResponse> response) {
                        if (gen != generation) {
                            return;
                        }
                        loading = false;
                        if (getView() == null || asked != page) {
                            return;
                        }
                        PicListResponse body = response.body();
                        List<CarPicModel> list = body == null || body.getData() == null ? null : body.getData().getList();
                        if (list == null || list.isEmpty()) {
                            noMore = true;
                        } else {
                            pictures.addAll(list);
                            page++;
                            noMore = list.size() < PAGE_SIZE;
                            adapter.notifyDataSetChanged();
                        }
                        emptyView.setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<PicListResponse> call, Throwable t) {
                        if (gen != generation) {
                            return;
                        }
                        loading = false;
                        if (getView() != null && pictures.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void open(int index) {
        ArrayList<PicModel> photos = new ArrayList<>();
        for (CarPicModel picture : pictures) {
            PicModel photo = new PicModel();
            photo.url = picture.getLowSizePic();
            photo.high_size = picture.getHighSizePic();
            photos.add(photo);
        }
        ArrayList<PicCommonModel> services = new ArrayList<>();
        if (getActivity() instanceof PicMainListActivity) {
            List<PicCommonModel> common = ((PicMainListActivity) getActivity()).getCommonInfo();
            if (common != null) {
                services.addAll(common);
            }
        }
        CarShowNewPhotoActivity.enter(getContext(), photos, index, services);
    }

    private class PicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_pic, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            ImageView image = holder.itemView.findViewById(R.id.pic_image);
            Glide.with(image.getContext()).load(pictures.get(position).getLowSizePic()).into(image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }
    }
}
