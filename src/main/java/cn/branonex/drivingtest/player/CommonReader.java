/*
 * Queues readable items and plays them one at a time through the shared reader from VoiceFactory.
 * addToReadQueues appends an item and starts the head of the queue when nothing is playing. pop
 * drops the head and starts the next item. Nothing in this class calls pop, so the queue moves on
 * only when a caller calls it, typically after an item finishes. read stops the current playback
 * before starting the new item, so two items never overlap.
 */
package cn.branonex.drivingtest.player;

import android.content.Context;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.player.impl.IReadAble;
import cn.branonex.drivingtest.player.impl.IVoiceReader;

import java.util.ArrayList;

public class CommonReader {

    private final IVoiceReader<IReadAble> mGroupVoiceReader;

    private ArrayList<Node> readQueue = new ArrayList<Node>();

    /**
     * Static flag that is true while the queue head has been handed to the reader; pop and
     * clearAllQueues reset it.
     */
    private static boolean isReading = false;

    private CommonReader(Context context) {
        mGroupVoiceReader = VoiceFactory.getInstance().createVoiceReader(context);
    }

    private static CommonReader sCommonReader;

    public static int isReadSkill = 0;

    /**
     * Lazily builds the single instance with the application context; the check and the assignment
     * are not synchronized.
     */
    public static CommonReader getInstance() {

        if (sCommonReader == null) {
            sCommonReader = new CommonReader(JKApplication.getAppContext());
        }
        return sCommonReader;
    }

    /**
     * Worked sequence: on an empty queue, adding A starts A. Adding B while A plays only appends
     * B. A later pop removes A and starts B.
     */
    public synchronized void addToReadQueues(IReadAble mReadAble,
                                             IVoiceReader.ReadListener listener) {

        // A null item is ignored, so no null node ever enters the queue.
        if (mReadAble != null) {
            readQueue.add(Node.createInstance(mReadAble, listener));
            if (!isReading) {
                isReading = true;
                CommonReader.getInstance().read(readQueue.get(0).readAble,
                        readQueue.get(0).readListener);
            }
        }
    }

    /**
     * Empties the queue and clears the flag without calling stopRead, so the current item keeps
     * playing.
     */
    public synchronized void clearAllQueues() {
        readQueue.clear();
        isReading = false;
    }

    /**
     * 暂停播放
     */
    public synchronized void pause() {
        mGroupVoiceReader.pauseRead();
    }

    /**
     * The flag is cleared first, so when the queue is empty or holds only the head, the reader
     * ends up marked idle.
     */
    public synchronized void pop() {

        isReading = false;
        if (readQueue.size() > 0) {
            readQueue.remove(0);
            if (readQueue.size() > 0) {
                isReading = true;
                CommonReader.getInstance().read(readQueue.get(0).readAble,
                        readQueue.get(0).readListener);
            }
        }
    }

    /**
     * 设置要读的内容
     *
     * @param readAble 读内容
     */
    public synchronized void read(IReadAble readAble, IVoiceReader.ReadListener readListener) {
        // Stops current playback first so the new item does not overlap the old one.
        stopRead();
        mGroupVoiceReader.read(readAble, readListener);
    }

    /**
     * 恢复播放
     */
    public synchronized void resume() {

        mGroupVoiceReader.resumeRead();

    }

    /**
     * 停止播放
     */
    public synchronized void stopRead() {
        mGroupVoiceReader.stopRead();
    }

    /**
     * Same as read, but passes a start position that a group reader uses as its starting index.
     */
    public synchronized void read(IReadAble readAble, IVoiceReader.ReadListener listener,
                                  int position) {

        stopRead();
        mGroupVoiceReader.read(readAble, listener, position);
    }

    /**
     * Pairs a queued item with the listener that receives its callbacks.
     */
    private static class Node {
        IReadAble readAble;
        IVoiceReader.ReadListener readListener;

        public static Node createInstance(IReadAble mReadAble,
                                          IVoiceReader.ReadListener listener) {
            Node node = new Node();
            node.readAble = mReadAble;
            node.readListener = listener;
            return node;
        }

    }

}
