import com.sollerel.lb4.lb4module.EXEArguments;
import com.sollerel.lb4.lb4module.PublicModuleInfo;

/**
 * An example module: prints what it reads of its launch through the project's module library, the environment the
 * agent set (checked by PublicModuleInfo) and its arguments "-name &lt;name&gt;".
 */
public class HelloModule {

	public static void main(String[] args) {
		PublicModuleInfo tmpInfo = new PublicModuleInfo();
		EXEArguments tmpArguments = new EXEArguments(new String[] { "-name" });
		tmpArguments.load(String.join(" ", args));
		System.out.println("Hello " + tmpArguments.getEXEArgumentValue("-name") + " from module " + tmpInfo.getEV_LB4_ModuleCD() + " "
				+ tmpInfo.getEV_LB4_ModuleVersionNumber() + " in step " + tmpInfo.getEV_LB4_StepCD() + " of " + tmpInfo.getEV_LB4_OwnerCD());
	}
}
