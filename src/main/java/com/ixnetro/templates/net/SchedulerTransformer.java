package com.ixnetro.templates.net;

import u620.u58f.u781_2;
import u620.u58f.u785_2;

public class SchedulerTransformer {

    /**
     * Shared by all presenters and applied before lifecycle binding. The element type passes
     * through unchanged.
     */
    public static <T> u785_2<T, T> applySchedulers() {
        return new u785_2<T, T>() {
            @Override
            public org.u58f.u58f_2<T> ֏(u781_2<T> upstream) {
                return upstream
                        .ؠ(u620.u58f.u786.u58f_2.ؠ())
                        .ހ(u620.u58f.u786.u58f_2.ؠ())
                        .֏(u620.u58f.u58f.u620.u58f_2.֏());
            }
        };
    }

}
