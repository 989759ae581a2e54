/*
 * Plays either a single readable item or every item of a group in order. Each item goes through
 * VoiceReader's cached-file playback. When an item completes, the next one starts after that
 * item's interval in seconds, posted on a main-looper handler. Items that cannot play are skipped.
 * The current group and position are remembered, so reading the same group again continues from
 * the current position instead of restarting. Stop, pause, release and resume each handle the
 * pending step so that the sequence neither runs twice nor gets lost.
 */
package cn.branonex.drivingtest.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.branonex.drivingtest.player.impl.IReadAble;
import cn.branonex.drivingtest.player.impl.IReadAbleGroup;
import cn.branonex.drivingtest.player.impl.IVoiceReader;
import cn.branonex.drivingtest.player.util.LOGGER;

import java.util.List;

public class VoiceReaderGroup extends VoiceReader {

	private static final String TAG = "VoiceReaderGroup";

    /**
     * Main-looper handler for the delayed step to the next item. Stop, pause, release and every
     * new read clear it; a pause keeps the step in nextStep so that resume posts it again.
     */
    private Handler intervalHandler = new Handler(Looper.getMainLooper());

    /** The delayed step posted after an item's interval, until it runs or is dropped. */
    private Runnable nextStep;

    /**
     * 播放单条，播完后按该条的间隔继续播放下一条
     */
    private void playSingleVoice(final IReadAble readAble, final List<? extends IReadAble> readAbleGroup, final ReadListener groupListener, final
    int position) {
        
    	if (groupListener != null) {
        	
    		groupListener.onPlaying(readAble);
            
    	}

        // Recorded so that a repeated read of the same group continues from this item.
        currentPosition = position;
        
        readReallyItem(readAble, new ReadListenerAdapter() {
        	
            @Override
            public void onComplete() {
                // The next index is fixed now, before any delay, so the step posted later always
                // targets position + 1.
                final int nextPosition = position + 1;
                
                if (readAble != null && readAble.getNextInterval() > 0) {
                	
                    nextStep = new Runnable() {
                        public void run() {
                        	
                            // Cleared first so that resumeRead does not post a step that has
                            // already run.
                            nextStep = null;
                            readGroup(readAbleGroup, groupListener, nextPosition);
                        }
                    };
                    // The interval is in seconds; for example an interval of 3 delays the next
                    // item by 3000 ms.
                    intervalHandler.postDelayed(nextStep, readAble.getNextInterval() * 1000);
                }
                
                else {
                	
                	// With an interval of 0 or less, the next item starts at once, from inside
                	// this callback.
                	readGroup(readAbleGroup, groupListener, nextPosition);
                }
            }

            @Override
            public void onFail(String msg) {
            	
                // On failure no next step is scheduled, so the group stops at this item.
                if (groupListener != null) {
                	
                	groupListener.onFail(msg);
                }
            }
        });
    }

    /**
     * The group being played; it is set in read and reset to null when the group runs out of
     * items.
     */
    private IReadAble currentReadAble;
    private int currentPosition;

    /**
     * onStart fires on every step, including the final one. Example: for a three-item group
     * started at 1, items 1 and 2 play, then position 3 is not less than the size, so onStop and
     * onComplete fire.
     */
    private void readGroup(final List<? extends IReadAble> readAbleGroup, final ReadListener groupListener, int position) {

    	if (groupListener != null) {
    		
    		groupListener.onStart();
        }

        // Clearing currentReadAble means a later read of the same group starts at the position
        // passed in, not at the old currentPosition.
        if (readAbleGroup == null || readAbleGroup.isEmpty() || position >= readAbleGroup.size()) {
            currentReadAble = null;
            if (groupListener != null) {
                groupListener.onStop();
                groupListener.onComplete();
            }
            return;
        }

        IReadAble item = readAbleGroup.get(position);
        
        LOGGER.i("next_" + item.getCacheContent());
        
        if (item.canPlay()) {

            if (groupListener != null) {
                groupListener.onPlayPosition(position);
            }
            
            playSingleVoice(item, readAbleGroup, groupListener, position);
            
        } else {
        	
            // Skips an unplayable item by recursing, one level of recursion for each skipped item
            // in a row.
            readGroup(readAbleGroup, groupListener, position + 1);
        }

    }

    /**
     * Calls VoiceReader.read directly; calling this.read would go back into the group logic
     * instead of playing one file.
     */
    private void readReallyItem(IReadAble item, ReadListener listener) {
    	
    	super.read(item, listener);
    }

    /**
     * Drops the pending step but keeps nextStep, so resumeRead can post it again.
     */
    @Override
    public boolean pauseRead() {
        intervalHandler.removeCallbacksAndMessages(null);
        return super.pauseRead();
    }

    @Override
    public boolean release() {
        intervalHandler.removeCallbacksAndMessages(null);
        nextStep = null;
        return super.release();
    }

    @Override
    public boolean resumeRead() {
        // Paused between two items: the finished reader has nothing to resume, so the kept step
        // moves on to the next item.
        if (nextStep != null) {
            // Removes any other queued posts so the kept step runs only once.
            intervalHandler.removeCallbacksAndMessages(null);
            intervalHandler.post(nextStep);
            return true;
        }
        return super.resumeRead();
    }

    /**
     * Clears both the queued step and the kept one, so nothing moves on after a stop.
     */
    @Override
    public boolean stopRead() {
        intervalHandler.removeCallbacksAndMessages(null);
        nextStep = null;
        return super.stopRead();
    }

    protected VoiceReaderGroup(Context context) {
        super(context);
    }

    @Override
    public void read(IReadAble readAble, ReadListener groupListener) {
    	
		// A plain read starts at position 0, unless the same group is current, in which case
		// read(readAble, groupListener, 0) swaps in currentPosition.
		read(readAble, groupListener, 0);
    }

    @Override
    public void read(IReadAble readAble,  ReadListener groupListener, int position) {
        if (readAble == null) {
        	
        	return;
        }

        // Cancels any step pending from earlier playback, so it cannot advance the sequence after
        // this new read.
        intervalHandler.removeCallbacksAndMessages(null);
        nextStep = null;

        // For the same group id, the passed position is replaced by the tracked one. Example:
        // group X is at item 4, and read(X, l, 0) continues at 4.
        if (currentReadAble != null && currentReadAble.getReadAbleId().equalsIgnoreCase(readAble.getReadAbleId())) {
        	
            position = currentPosition;
        }

        if (readAble instanceof IReadAbleGroup) {
        	
            List<? extends IReadAble> group = ((IReadAbleGroup) readAble).getReadAbles();
            
            // A group with a null list returns without any callback and leaves currentReadAble
            // unchanged.
            if (group == null) return;
            
            currentReadAble = readAble;
            readGroup(group, groupListener, position);
        } else {
            if (groupListener != null) {
                groupListener.onPlayPosition(position);
            }
            // A single item is played directly after its position is reported; it does not use the
            // interval or skip logic.
            readReallyItem(readAble, groupListener);
        }
    }
}
