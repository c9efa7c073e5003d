/*
 * Builds a ServerErrorMapper on every get() or create() call, each time asking the injected
 * provider for the ServerErrorParser it hands to the mapper.
 */
package ag.sportradar.android.planica.data.api.error;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ServerErrorMapperFactory implements Factory {
  private final Provider<ServerErrorParser> provider;

  public ServerErrorMapperFactory(Provider<ServerErrorParser> provider) {
    this.provider = provider;
  }

  public ServerErrorMapper create() {
    // Nothing is cached, so each call yields a separate mapper.
    return new ServerErrorMapper(provider.get());
  }

  @Override
  public Object get() {
    return create();
  }

  public static Factory<ServerErrorMapper> of(Provider<ServerErrorParser> provider) {
    return new ServerErrorMapperFactory(provider);
  }
}
