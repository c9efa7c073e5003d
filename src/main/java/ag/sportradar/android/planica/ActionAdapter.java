package ag.sportradar.android.planica;

import io.reactivex.functions.Action;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

// Wraps a Kotlin function so it can be passed where an RxJava Action is expected.
final class ActionAdapter implements Action {
    private final Function0<?> block;

    ActionAdapter(Function0<?> block) {
        this.block = block;
    }

    @Override
    public final void run() {
        // The result is discarded, but a null result throws, so the block must return non-null,
        // such as Unit.
        Intrinsics.checkExpressionValueIsNotNull(block.invoke(), "invoke(...)");
    }
}
