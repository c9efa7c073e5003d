package ag.sportradar.android.planica.data.api.error;

import dagger.internal.Factory;

/**
 * One shared factory instance that makes a new TlsSocketFactory on every create call.
 */
public final class ObjectFactory implements Factory {
  private static final ObjectFactory INSTANCE = new ObjectFactory();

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
