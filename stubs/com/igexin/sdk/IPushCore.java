// Stand-in for com.igexin.sdk.IPushCore (Getui push SDK, not served by Maven Central): the type of
// the SDK's loadable push core. The project's PushCoreLoader only holds it.
package com.igexin.sdk;

public interface IPushCore {
}
