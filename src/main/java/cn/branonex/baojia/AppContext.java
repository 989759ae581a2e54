package cn.branonex.baojia;

/** The module's settings as the loan screens read them; they are {@link AppConfig}'s. */
public class AppContext extends AppConfig {
}
