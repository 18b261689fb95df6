// Stand-in for the AWS Cognito SDK class CognitoDevice (not servable here). The app only receives it in
// AuthenticationHandler.onSuccess and never uses it; the stand-in tracks no devices and passes null.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoDevice {
}
