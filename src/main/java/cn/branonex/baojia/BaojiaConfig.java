package cn.branonex.baojia;

/** The settings the courier server takes from the host app; they are {@link AppConfig}'s. */
public class BaojiaConfig extends AppConfig {
}
