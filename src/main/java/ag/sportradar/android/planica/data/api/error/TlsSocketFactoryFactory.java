/*
 * Supplies TlsSocketFactory objects to the dependency graph; get() goes through create(), so every
 * call yields a new object unless a caching provider such as DoubleCheck wraps the singleton.
 */
package ag.sportradar.android.planica.data.api.error;

import dagger.internal.Factory;

/**
 * One shared factory instance that makes a new TlsSocketFactory on every create call.
 */
public final class TlsSocketFactoryFactory implements Factory {
  private static final TlsSocketFactoryFactory INSTANCE = new TlsSocketFactoryFactory();

  public TlsSocketFactory create() {
    return new TlsSocketFactory();
  }

  @Override
  public Object get() {
    return create();
  }

  public static Factory<TlsSocketFactory> getInstance() {
    return INSTANCE;
  }
}
