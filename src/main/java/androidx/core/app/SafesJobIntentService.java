package androidx.core.app;

/**
 * A {@link JobIntentService} that survives the system's known failure to hand over the next work
 * item (a SecurityException when the job's work was already taken back): that item is dropped and
 * the service stops its current job as if the queue were empty.
 */
public abstract class SafesJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}
