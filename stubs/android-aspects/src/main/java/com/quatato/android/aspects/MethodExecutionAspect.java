// Stand-in for com.quatato.android:android-aspects, which can't be had here (see README.md):
// one aspect, compiled with ajc, that reports each method execution of the classes woven with it.
package com.quatato.android.aspects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class MethodExecutionAspect {

    @Before("execution(* *(..)) && !within(com.quatato.android.aspects..*)")
    public void report(JoinPoint.StaticPart joinPoint) {
        System.out.println("[android-aspects] " + joinPoint);
    }
}
