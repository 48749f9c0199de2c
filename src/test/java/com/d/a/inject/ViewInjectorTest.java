/*
 * Exercises ViewInjector.inject on a hand-built FrameLayout tree. Three test-local method
 * annotations carry EventBindingMeta, which names a listener type, its setter and the callback
 * each method stands for. Screen holds ViewInject fields plus a click method. Watcher holds
 * methods for two callbacks of a single hierarchy listener on one view. The second test needs both
 * callbacks to fire, so inject must install one listener that serves both, rather than letting a
 * second setter call replace the first.
 */
package com.d.a.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.d.a.inject.annotation.ViewInject;
import com.d.a.inject.annotation.meta.EventBindingMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The screens' annotated fields and listener methods are bound to the views of their layout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewInjectorTest {

    /**
     * Runtime retention lets inject find the annotation by reflection. The meta-annotation ties it
     * to setOnClickListener and the onClick callback.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @EventBindingMeta(listenerType = View.OnClickListener.class, listenerSetter = "setOnClickListener", eventName = "onClick")
    @interface OnTap {
        int viewId();
    }

    /**
     * OnAdded shares its listener type and setter with OnRemoved but names a different callback,
     * so using both on one view id asks for a single OnHierarchyChangeListener.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @EventBindingMeta(listenerType = ViewGroup.OnHierarchyChangeListener.class, listenerSetter = "setOnHierarchyChangeListener", eventName = "onChildViewAdded")
    @interface OnAdded {
        int viewId();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @EventBindingMeta(listenerType = ViewGroup.OnHierarchyChangeListener.class, listenerSetter = "setOnHierarchyChangeListener", eventName = "onChildViewRemoved")
    @interface OnRemoved {
        int viewId();
    }

    static final class Watcher {
        final List<String> seen = new ArrayList<String>();

        /**
         * Both methods are private and target view 4, so inject has to make them accessible. Their
         * (parent, child) parameters match the callback's.
         */
        @OnAdded(viewId = 4)
        private void added(View parent, View child) {
            seen.add("added");
        }

        @OnRemoved(viewId = 4)
        private void removed(View parent, View child) {
            seen.add("removed");
        }
    }

    static final class Screen {
        /**
         * Two fields share view id 1. title is looked up from the root, while innerTitle names
         * view 2 as the parent to search within.
         */
        @ViewInject(viewId = 1)
        private TextView title;
        @ViewInject(viewId = 1, parentViewId = 2)
        private TextView innerTitle;
        /**
         * onButton sets tapped, so it stays null unless the click reaches that method.
         */
        View tapped;

        @OnTap(viewId = 3)
        private void onButton(View view) {
            tapped = view;
        }
    }

    @Test
    public void bindsFieldsInTheirParentAndClicksToTheMethod() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        // title is added before the group that holds the second id-1 view, so a depth-first search
        // from root reaches the outer title first.
        TextView title = add(root, new TextView(context), 1);
        FrameLayout parent = add(root, new FrameLayout(context), 2);
        TextView innerTitle = add(parent, new TextView(context), 1);
        View button = add(root, new View(context), 3);
        Screen screen = new Screen();

        ViewInjector.inject(screen, root);

        assertSame(title, screen.title);
        assertSame(innerTitle, screen.innerTitle);
        // performClick calls the listener set on the button, so screen.tapped must be that same
        // view.
        button.performClick();
        assertSame(button, screen.tapped);
    }

    @Test
    public void twoEventsOfOneListenerOnOneViewShareItsListener() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        FrameLayout group = add(root, new FrameLayout(context), 4);
        Watcher watcher = new Watcher();

        ViewInjector.inject(watcher, root);

        // Adding view 5 to the group fires onChildViewAdded, and removing it fires
        // onChildViewRemoved, in that order.
        group.removeView(add(group, new View(context), 5));
        assertEquals(Arrays.asList("added", "removed"), watcher.seen);
    }

    /**
     * Generic so that each call returns the child in its own type, without a cast.
     */
    private static <V extends View> V add(FrameLayout parent, V child, int id) {
        child.setId(id);
        parent.addView(child);
        return child;
    }
}
