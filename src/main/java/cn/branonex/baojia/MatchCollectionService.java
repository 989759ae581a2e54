/*
 * A started and bound service that runs a CollectionTask over the session's match store. onCreate
 * builds the task once. Every start command may set its push flag and then runs it on a new
 * thread. Clients bind to reach the service through MyBinder and register CollectionListener
 * objects, which are kept by the task rather than by the service.
 */
package cn.branonex.baojia;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.branonex.baojia.data.MatchDataStore;
import cn.branonex.baojia.model.MatchModel;

public class MatchCollectionService extends Service{

    private MatchDataStore matchStore;
    private CollectionTask collectionTask;

    public static class MyBinder extends Binder {
        MatchCollectionService service;
        public MyBinder(MatchCollectionService service) {
            this.service = service;
        }
        public MatchCollectionService getService() {
            return service;
        }
    }

    /**
     * Delegates to the task built in onCreate, so it works only once the service has been created,
     * which binding ensures.
     */
    public void addListener(CollectionListener listener) {
        collectionTask.addListener(listener);
    }

    public void removeListener(CollectionListener listener) {
        collectionTask.removeListener(listener);
    }

    public interface CollectionListener {
        void onStart();
        void onResult(MatchModel model, boolean fromNetwork);
        void onStop();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        matchStore = AppSession.getInstance().getMatchDataStore();
        collectionTask = new CollectionTask(this, matchStore);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the intent is null, the push flag keeps its previous value.
        if(intent != null) {
            boolean isPushStart = intent.getBooleanExtra("isPushStart", false);
            collectionTask.setPushStart(isPushStart);
        }
        // Each start command starts another thread running the same task instance.
        new Thread(collectionTask).start();
        // After the process is killed, the system does not recreate the service until a new start
        // command arrives.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
