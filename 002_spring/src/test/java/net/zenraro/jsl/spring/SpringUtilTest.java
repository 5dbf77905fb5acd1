/*
 * Starts a context whose only configured class is SpringContextHolder, then registers Greeter
 * through SpringUtil. The same instance must be found both by type and by its binary name, which
 * uses $ for the nested class.
 */
package net.zenraro.jsl.spring;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class SpringUtilTest {

    public static class Greeter {
    }

    @Test
    public void registerComponentMakesClassABean() {
        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(SpringContextHolder.class)) {
            SpringUtil.registerComponent(Greeter.class);
            assertSame(ctx.getBean(Greeter.class), ctx.getBean("net.zenraro.jsl.spring.SpringUtilTest$Greeter"));
        }
    }
}
