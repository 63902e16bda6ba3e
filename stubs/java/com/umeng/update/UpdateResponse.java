// Stand-in for the Umeng update SDK's UpdateResponse: the details of an available update. The stand-in
// never reports one (see UmengUpdateAgent).
package com.umeng.update;

public class UpdateResponse {
}
