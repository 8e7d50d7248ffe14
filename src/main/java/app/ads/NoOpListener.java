/*
 * Implements the interface without adding any members of its own.
 */
package app.ads;

public final class NoOpListener implements f.a.a.a.b
{
}
