/*
 * Registers a class as a Spring bean at runtime by adding a generic bean definition to the bean
 * factory of the context held by SpringContextHolder.
 */
package net.zenraro.jsl.spring;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;

public class SpringUtil {

    public static void registerComponent(Class cls) {
        // Both casts throw ClassCastException unless the held context is configurable and backed
        // by a DefaultListableBeanFactory.
        ConfigurableApplicationContext ctx = (ConfigurableApplicationContext) SpringContextHolder.getApplicationContext();
        DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) ctx.getBeanFactory();
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(cls);
        // The bean name is the fully qualified class name, so registering the same class twice
        // replaces or rejects the definition, depending on the factory's overriding setting.
        beanFactory.registerBeanDefinition(cls.getName(), builder.getRawBeanDefinition());
    }
}
