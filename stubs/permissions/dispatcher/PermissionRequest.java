// Stand-in for the permissions.dispatcher library (2.x API): the request a rationale dialog goes on with or cancels.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
