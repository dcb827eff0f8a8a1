/*
 * Checks a released flag: the factory returns the only subclass, whose ؠ throws
 * IllegalStateException after ֏(true) and passes again after ֏(false).
 */
package com.bumptech.glide.u785.u58f;

import android.support.annotation.NonNull;

public abstract class u780_2 {

    public abstract void ؠ();

    @NonNull
    public static u780_2 ֏(){
        return new u58f_2();
    }

    private u780_2() {}

    abstract void ֏(boolean released);
    private static class u58f_2 extends u780_2{
        /**
         * Volatile so that a flag set on one thread is seen by ؠ on another.
         */
        private volatile boolean ֏;

        @Override
        public void ؠ() {
            if(֏){
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void ֏(boolean released) {
            this.֏ = released;
        }
    }
}
