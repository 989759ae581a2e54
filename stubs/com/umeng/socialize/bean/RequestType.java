// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.RequestType (no registry serves the
// SDK): the kind of service asked of the factory.
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
