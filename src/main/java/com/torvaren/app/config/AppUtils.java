package com.torvaren.app.config;

import org.springframework.context.ApplicationContext;

public final class AppUtils {       // 상속 구조를 방지하기 위해 final 처리한다.

    /**
     * Looks beans up in the context held by AppContextProvider. The result has the type asked
     * for, so a cast is optional.
     */
    public static <T> T getBean(Class<T> classType)  {
        ApplicationContext applicationContext = AppContextProvider.getApplicationContext();
        return applicationContext.getBean(classType);
    }

    public static Object getBean(String beanName) {
        ApplicationContext applicationContext = AppContextProvider.getApplicationContext();
        return applicationContext.getBean(beanName);
    }
}
