package cn.branonex.drivingtest.event;

/** EventBus event: the online configuration has been fetched and stored. */
public class ConfigUpdatedEvent {
}
