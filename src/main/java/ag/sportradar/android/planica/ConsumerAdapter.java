package ag.sportradar.android.planica;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Wraps a Kotlin function so it can be passed where an RxJava Consumer is expected.
final class ConsumerAdapter<T> implements Consumer<T> {
    private final Function1<? super T, ?> block;

    ConsumerAdapter(Function1<? super T, ?> block) {
        this.block = block;
    }

    @Override
    public final void accept(T t) {
        // The block's result is discarded, but a null result throws; a Unit-returning Kotlin
        // lambda satisfies this.
        Intrinsics.checkExpressionValueIsNotNull(block.invoke(t), "invoke(...)");
    }
}
