package app.view.events;

import android.os.Bundle;
import android.view.View;

/**
 * Implementations return a boolean result for the event and receive one of the nested
 * BundleCallback types as event.
 */
public interface ViewEventListener {
    boolean onViewEvent(View view, BundleCallback event);

    final class ClickEvent extends ViewEventListener.BundleCallback {
        // empty
    }

    final class TouchEvent extends ViewEventListener.BundleCallback {
        // empty
    }

    final class HoverEvent extends ViewEventListener.BundleCallback {
        // empty
    }

    final class LongPressEvent extends ViewEventListener.BundleCallback {
        // empty
    }

    final class DragEvent extends ViewEventListener.BundleCallback {
        // empty
    }

    final class ScrollEvent extends ViewEventListener.BundleCallback {
        // empty
    }

    final class FocusEvent extends ViewEventListener.BundleCallback {
        // empty
    }

    /**
     * handleBundle does nothing by default, so the empty event subclasses above accept any Bundle
     * and ignore it.
     */
    abstract class BundleCallback {
        public void handleBundle(Bundle bundle) {

        }
    }
}
