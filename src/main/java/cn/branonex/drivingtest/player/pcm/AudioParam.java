package cn.branonex.drivingtest.player.pcm;

/** Format of raw PCM audio: sample rate, channel mask and encoding (AudioFormat constants). */
public class AudioParam {
    public int sampleRateInHz;
    public int channelConfig;
    public int audioFormat;
}
