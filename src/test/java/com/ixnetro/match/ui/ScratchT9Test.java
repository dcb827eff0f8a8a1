package com.ixnetro.match.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.ixnetro.lot.host.StartHarness;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchT9Test {
    @BeforeClass public static void s() throws Exception { StartHarness.startServer(); }
    @AfterClass public static void e() throws Exception { StartHarness.stopServer(); }

    @Test
    public void explore() throws Exception {
        Activity main = StartHarness.settle(StartHarness.launch());
        RecyclerView rv = main.findViewById(com.ixnetro.lot.R.id.simple_rv);
        rv.findViewHolderForAdapterPosition(4).itemView.performClick();
        Activity fb = StartHarness.settle(main);
        StartHarness.writePng(fb, new File("target/t9fb.png"));
        ((android.support.v4.view.ViewPager) fb.findViewById(com.ixnetro.match.R.id.view_pager)).setCurrentItem(2, false);
        StartHarness.settle(fb);
        StartHarness.writePng(fb, new File("target/t9res.png"));
    }
}
