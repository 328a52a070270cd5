package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

/**
 * STAND-IN for the JDK interface java.security.acl.Group, which Java 14 removed and on which
 * PicketBox (the JBoss login module base of integration.jboss.AuthenticationProxy) is built. Only
 * the four methods of the old interface. The build compiles it to target/acl-patch, and test runs
 * patch it into java.base (--patch-module java.base=target/acl-patch with
 * --add-exports java.base/java.security.acl=ALL-UNNAMED).
 */
public interface Group extends Principal {

	boolean addMember(Principal user);

	boolean removeMember(Principal user);

	boolean isMember(Principal member);

	Enumeration<? extends Principal> members();
}
