package cn.branonex.drivingtest.ui.fragment.presenters;

import java.util.List;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.ChangeLightSystemList;
import cn.branonex.drivingtest.player.model.VoiceCacheModel;
import cn.branonex.drivingtest.ui.fragment.ChangeLightSystemFragment;

/**
 * The learner's kept light-exam systems: lists them, switches to one (downloading its voices
 * first when they are not there) and removes one.
 */
public class ChangeLightSystemPresenter {
    private ChangeLightSystemFragment view;

    public ChangeLightSystemPresenter(ChangeLightSystemFragment view) {
        this.view = view;
    }

    public void loadData() {
        if (view != null) {
            view.showSystems(ChangeLightSystemList.load());
        }
    }

    public void loadSystem(final String systemId) {
        if (VoiceCacheModel.create().hasCache(systemId)) {
            use(systemId);
            return;
        }
        if (view != null) {
            view.showToast("正在为你下载数据...");
        }
        VoiceCacheModel.create().getSystemDetail(systemId, success -> {
            if (success) {
                use(systemId);
            } else if (view != null) {
                view.showToast("下载失败，请重试");
            }
        });
    }

    private void use(String systemId) {
        AppPrefs.getSystemPrefs().setCurrentSystemId(systemId);
        if (view != null) {
            view.showToast("已切换考场");
            loadData();
        }
    }

    public void removeSystem(String id) {
        ChangeLightSystemList kept = ChangeLightSystemList.load();
        List<ChangeLightSystemList.ChangeLightSystem> list = kept.list;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id.equals(id)) {
                list.remove(i);
                kept.save();
                if (view != null) {
                    view.removeItemAt(i);
                }
                return;
            }
        }
    }

    public void destroy() {
        view = null;
    }
}
