/*
 * Shows only the base screen's layout and adds no behaviour of its own.
 */
package com.talrador.mobilesecurity.mdm

import com.talrador.mobilesecurity.framework.MSBaseActivity

class SelectServicesAC : MSBaseActivity()
