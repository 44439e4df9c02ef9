// Stand-in for the host platform's progress monitor that reports nowhere.
package org.jkiss.dbeaver.model.runtime;

public class VoidProgressMonitor {
}
