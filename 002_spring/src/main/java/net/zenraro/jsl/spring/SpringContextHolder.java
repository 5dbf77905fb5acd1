/*
 * Spring calls setApplicationContext when it creates this bean, storing the context in a static
 * field. getApplicationContext returns null until then, and the last context set replaces any
 * earlier one.
 */
package net.zenraro.jsl.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SpringContextHolder implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        SpringContextHolder.applicationContext = applicationContext;
    }
}
