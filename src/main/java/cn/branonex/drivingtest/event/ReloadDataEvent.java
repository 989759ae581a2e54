package cn.branonex.drivingtest.event;

/** EventBus event: local practice data (wrong, favourite, records) changed and is reloaded. */
public class ReloadDataEvent {
}
